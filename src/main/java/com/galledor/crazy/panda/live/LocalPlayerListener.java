/*
 * Maps RTSP player callbacks onto the local fragment's loading overlay. Prepare shows loading,
 * buffering start shows it, and begin, buffering end and position updates hide it. Errors go to
 * the fragment's error().
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import com.rd.car.player.RtspPlayerView;

class LocalPlayerListener implements RtspPlayerView.RtspPlayerLisener {
    final LiveVideoPlayerLocalFragment fragment;
    LocalPlayerListener(LiveVideoPlayerLocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayerPrepared(RtspPlayerView view) {

        //hide the surface while playing.
        fragment.mRtspPlayerView.setHideSurfaceWhilePlaying(true);
        fragment.showLoading();
    }

    @Override
    public void onPlayerBegin(RtspPlayerView view) {
        fragment.mRlLoading.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerCompletion(RtspPlayerView view) {

    }

    @Override
    public boolean onPlayerError(RtspPlayerView view, int what, int extra, String message) {
        fragment.error();
        return false;
    }

    @Override
    public void onPlayBuffering(RtspPlayerView view, boolean show) {

        if (show) {
            fragment.mRlLoading.setVisibility(View.VISIBLE);
        }
        else {
            fragment.mRlLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onGetCurrentPosition(RtspPlayerView view, int current) {
        // Each position report also hides the overlay, so it clears even without a buffering-end
        // callback.
        fragment.mRlLoading.setVisibility(View.GONE);
    }
}
