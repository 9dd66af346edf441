/*
 * Runs the adapter's after-prepare work on the handler's thread. It reads the player's duration,
 * resets the seek bar and starts playback when autoPlay is set.
 */
package com.rd.xpkuisdk.adapter;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    final MusicListAdapter adapter;

    PlayerHandler(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only code 1 is handled; any other message is ignored.
        switch (msg.what) {
            // sent once the media player is prepared
            case 1: {
                adapter.duration = adapter.mediaPlayer.getDuration();
                adapter.resetSeekBar();
                if (adapter.autoPlay) {
                    adapter.startPlayback();
                }
            }
            break;
        }
    }
}
