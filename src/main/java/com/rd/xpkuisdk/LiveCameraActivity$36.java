/*
 * Click listener that calls the activity's toggleMenu on every click, ignoring which view was
 * clicked. It keeps no state.
 */
package com.rd.xpkuisdk;

import android.view.View;

class LiveCameraActivity$36 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$36(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.toggleMenu();
    }
}
