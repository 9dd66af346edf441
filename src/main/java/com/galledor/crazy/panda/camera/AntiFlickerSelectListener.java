/*
 * Handles a pick from antiFlickerItems: shows the display text in mTvFlicker, maps it to a device
 * value with parser.parseDisplayAntiFlicker, and sends that value with currentMode through
 * formatRequest, without showing the progress dialog.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class AntiFlickerSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    AntiFlickerSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String flickerDisplay = (String) this.activity.antiFlickerItems[which];
        this.activity.mTvFlicker.setText(flickerDisplay);
        String flickerValue = this.activity.parser.parseDisplayAntiFlicker(flickerDisplay);
        this.activity.formatRequest.setParams(this.activity.currentMode, flickerValue);
        this.activity.formatRequest.request();
    }
}
