/*
 * Touch listener that passes every touch event to the activity's gestureDetector and returns its
 * result. The event counts as consumed only when the detector says it handled it.
 */
package com.rd.xpkuisdk;

import android.view.MotionEvent;
import android.view.View;

class LiveCameraActivity$28 implements View.OnTouchListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$28(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return this.activity.gestureDetector.onTouchEvent(motionEvent);
    }
}
