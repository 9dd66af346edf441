/*
 * Handles a pick from delayIntervalItems: parser.parseDelayIntervalIndexToInterval turns the index
 * into a float delay, the text goes to mTvExtra2Value, and timelapseRequest is sent with leading
 * argument 4, currentMode and the delay.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class DelayIntervalSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    DelayIntervalSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        float delay = this.activity.parser.parseDelayIntervalIndexToInterval(which);
        this.activity.mTvExtra2Value.setText(this.activity.delayIntervalItems[which]);
        this.activity.timelapseRequest.setParams(4, this.activity.currentMode, delay);
        this.activity.timelapseRequest.request();
    }
}
