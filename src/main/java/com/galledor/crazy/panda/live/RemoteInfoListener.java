/*
 * Drives the remote fragment's loading overlay from ijk info events.
 */
package com.galledor.crazy.panda.live;

import android.util.Log;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class RemoteInfoListener implements IMediaPlayer.OnInfoListener {
    final LiveVideoPlayerRemoteFragment fragment;
    RemoteInfoListener(LiveVideoPlayerRemoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {

        Log.e("info....", what + "...." + extra);
        // Only buffering start shows loading; any other info code, such as buffering end, hides
        // the overlay.
        if (what == IMediaPlayer.MEDIA_INFO_BUFFERING_START) {
            fragment.showLoading();
        }
        else {
            fragment.mRlLoading.setVisibility(View.GONE);
        }

        return false;
    }
}
