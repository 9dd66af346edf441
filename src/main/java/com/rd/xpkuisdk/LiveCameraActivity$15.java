/*
 * Click listener that calls the activity's toggleFlash on every click, ignoring which view was
 * clicked. It holds only the activity reference.
 */
package com.rd.xpkuisdk;

import android.view.View;

class LiveCameraActivity$15 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$15(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.toggleFlash();
    }
}
