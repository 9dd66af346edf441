/*
 * Gesture listener that reacts only to double taps by hiding the activity's top bar. Other
 * gestures keep SimpleOnGestureListener's default handling.
 */
package com.rd.xpkuisdk;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LiveCameraActivity$27 extends GestureDetector.SimpleOnGestureListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$27(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.GestureDetector.SimpleOnGestureListener, android.view.GestureDetector.OnDoubleTapListener
    public boolean onDoubleTap(MotionEvent motionEvent) {
        this.activity.topBar.setVisibility(8);
        // Returning true reports the double tap as handled.
        return true;
    }
}
