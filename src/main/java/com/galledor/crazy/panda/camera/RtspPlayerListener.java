/*
 * Ties RTSP player events to the camera screen's preview views. The loading spinner shows only
 * while buffering, and it hides when buffering ends, when playback begins or when a position
 * update arrives. The error view is hidden when playback begins, and a player error toasts its
 * description and stops the preview. Most events are also logged.
 */
package com.galledor.crazy.panda.camera;

import android.util.Log;
import android.view.View;

import com.rd.car.player.RtspPlayerView;

class RtspPlayerListener implements RtspPlayerView.RtspPlayerLisener {
    final CameraActivity activity;

    RtspPlayerListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayerPrepared(RtspPlayerView view) {
        activity.mRtspPlayerView.setHideSurfaceWhilePlaying(true);
        Log.i("asdf", "onPlayerPrepared");
    }

    @Override
    public void onPlayerBegin(RtspPlayerView view) {
        activity.mPgbLoading.setVisibility(View.GONE);
        activity.mVideoError.setVisibility(View.GONE);
        Log.i("asdf", "onPlayerBegin ");
    }

    @Override
    public boolean onPlayerError(RtspPlayerView view, int what, int extra, String desc) {
        activity.showToast(desc);
        Log.i("asdf", "onPlayerError " + desc);
        activity.stopPreview();
        return false;
    }

    @Override
    public void onPlayBuffering(RtspPlayerView view, boolean buffering) {
        Log.i("asdf", "onPlayBuffering " + String.valueOf(buffering));
        if (buffering) {
            activity.mPgbLoading.setVisibility(View.VISIBLE);
        } else {
            activity.mPgbLoading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerCompletion(RtspPlayerView view) {
        Log.i("asdf", "onPlayerCompletion ");
    }

    @Override
    public void onGetCurrentPosition(RtspPlayerView view, int position) {
        // A position update hides the spinner even if no buffering-off event has arrived.
        activity.mPgbLoading.setVisibility(View.GONE);
    }
}
