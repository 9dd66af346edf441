/*
 * Handles a pick from continuousRateItems: the index, not the text, is mapped to an int by
 * parser.parseContinuousRate, the text goes to mTvExtra1Value, and the rate with currentMode is
 * sent via continuousRateRequest.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class ContinuousRateSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    ContinuousRateSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int rate = this.activity.parser.parseContinuousRate(which);
        this.activity.mTvExtra1Value.setText(this.activity.continuousRateItems[which]);
        this.activity.continuousRateRequest.setParams(this.activity.currentMode, rate);
        this.activity.continuousRateRequest.request();
    }
}
