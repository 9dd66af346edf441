/*
 * Handles a pick from buzzerItems: the display text goes to mTvBuzzer, is mapped by
 * parser.parseDisplayBuzzer, and the result is set on the activity's fpsRequest before request()
 * is issued, so the request carries the new value.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class BuzzerSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    BuzzerSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String buzzerDisplay = (String) this.activity.buzzerItems[which];
        this.activity.mTvBuzzer.setText(buzzerDisplay);
        String buzzerValue = this.activity.parser.parseDisplayBuzzer(buzzerDisplay);
        this.activity.fpsRequest.setParams(buzzerValue);
        this.activity.fpsRequest.request();
    }
}
