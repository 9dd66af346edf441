/*
 * Handles a pick from loopDurationItems: parser.parseDisplayIndexToIpcSplitValue maps the index to
 * an int, the text goes to mTvExtra1Value, and timelapseRequest is sent with leading argument 1,
 * currentMode and that value.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class SplitSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    SplitSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int duration = this.activity.parser.parseDisplayIndexToIpcSplitValue(which);
        this.activity.mTvExtra1Value.setText(this.activity.loopDurationItems[which]);
        this.activity.timelapseRequest.setParams(1, this.activity.currentMode, duration);
        this.activity.timelapseRequest.request();
    }
}
