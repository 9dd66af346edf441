/*
 * Click listener that calls the activity's toggleLayout on every click, ignoring which view was
 * clicked. It holds only the activity reference.
 */
package com.rd.xpkuisdk;

import android.view.View;

class LiveCameraActivity$17 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$17(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.toggleLayout();
    }
}
