/*
 * Click listener with an empty onClick, so a click on the attached view triggers no action in the
 * activity.
 */
package com.rd.xpkuisdk;

import android.view.View;

class LiveCameraActivity$20 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$20(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
    }
}
