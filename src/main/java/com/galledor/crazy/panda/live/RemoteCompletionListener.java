/*
 * Passes the end of remote ijk playback to the fragment's finish(), with no other handling.
 */
package com.galledor.crazy.panda.live;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class RemoteCompletionListener implements IMediaPlayer.OnCompletionListener {
    final LiveVideoPlayerRemoteFragment fragment;
    RemoteCompletionListener(LiveVideoPlayerRemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        fragment.finish();
    }
}
