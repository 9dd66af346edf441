/*
 * Forwards every remote player error to the fragment's error(), whatever the what and extra codes
 * are.
 */
package com.galledor.crazy.panda.live;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class RemoteErrorListener implements IMediaPlayer.OnErrorListener {
    final LiveVideoPlayerRemoteFragment fragment;
    RemoteErrorListener(LiveVideoPlayerRemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        fragment.error();
        return false;
    }
}
