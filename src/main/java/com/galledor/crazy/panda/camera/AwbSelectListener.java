/*
 * Handles a pick from whiteBalanceItems: shows the display text in mTvWhite, maps it with
 * parser.parseDisplayAwb, shows the progress dialog, then calls setImageQuality with leading
 * argument 1, currentMode and the mapped string.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class AwbSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    AwbSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String whiteDisplay = (String) this.activity.whiteBalanceItems[which];
        this.activity.mTvWhite.setText(whiteDisplay);
        String awb = this.activity.parser.parseDisplayAwb(whiteDisplay);
        this.activity.progressDialog.show();
        this.activity.setImageQuality(1, this.activity.currentMode, awb, 0, 0, 0);
    }
}
