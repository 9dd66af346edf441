/*
 * Click listener that switches the recorder's beautify setting to the opposite of its current
 * value, then has the activity refresh its beautify controls.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.recorder.RecorderManager;

class LiveCameraActivity$29 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$29(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        RecorderManager.enableBeautify(!RecorderManager.isBeautifyEnabled());
        this.activity.refreshBeautifyUi();
    }
}
