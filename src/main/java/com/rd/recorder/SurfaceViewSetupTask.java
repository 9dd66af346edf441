/*
 * Posted from the CameraCoderView constructor, it adds a SurfaceView that fills the owner and
 * registers the owner as the holder callback, which later triggers surfaceCreated and the delayed
 * camera start.
 */
package com.rd.recorder;

import android.view.SurfaceView;
import android.widget.FrameLayout;

class SurfaceViewSetupTask implements Runnable {
    final CameraCoderView owner;

    SurfaceViewSetupTask(CameraCoderView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        owner.surfaceView = new SurfaceView(owner.getContext());
        owner.addView(owner.surfaceView, layoutParams);
        owner.surfaceView.getHolder().addCallback(owner);
    }
}
