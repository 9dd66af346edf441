/*
 * Click listener that calls the activity's resetColorEffect on every click, ignoring the clicked
 * view. It keeps no state of its own.
 */
package com.rd.xpkuisdk;

import android.view.View;

class LiveCameraActivity$41 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$41(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.resetColorEffect();
    }
}
