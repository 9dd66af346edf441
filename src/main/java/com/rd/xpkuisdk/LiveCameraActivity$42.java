/*
 * Click listener that inverts the recorder's current beautify setting, then has the activity
 * refresh its beautify controls to match the new value.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.recorder.RecorderManager;

class LiveCameraActivity$42 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$42(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        RecorderManager.enableBeautify(!RecorderManager.isBeautifyEnabled());
        this.activity.refreshBeautifyUi();
    }
}
