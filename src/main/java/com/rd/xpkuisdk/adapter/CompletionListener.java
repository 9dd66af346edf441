/*
 * Passes the media player's end-of-playback event to the adapter's onPlaybackEnd, so the list
 * reacts when a track finishes.
 */
package com.rd.xpkuisdk.adapter;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {
    final MusicListAdapter adapter;

    CompletionListener(MusicListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        adapter.onPlaybackEnd();
    }
}
