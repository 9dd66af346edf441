/*
 * Hides the remote fragment's loading overlay as soon as the ijk player reports that it is
 * prepared.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class RemotePreparedListener implements IMediaPlayer.OnPreparedListener {
    final LiveVideoPlayerRemoteFragment fragment;
    RemotePreparedListener(LiveVideoPlayerRemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        fragment.mRlLoading.setVisibility(View.GONE);
    }
}
