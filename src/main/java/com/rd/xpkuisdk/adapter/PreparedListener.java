/*
 * Sends message 1 to the adapter's handler when the player is prepared, so PlayerHandler reads the
 * duration and resets the seek bar.
 */
package com.rd.xpkuisdk.adapter;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {
    final MusicListAdapter adapter;

    PreparedListener(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        adapter.handler.sendEmptyMessage(1);
    }
}
