/*
 * Handles a pick from isoItems: the entry is parsed as an int, shown in mTvISO, and passed to
 * setImageQuality with leading argument 2 while the progress dialog is shown.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class IsoSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    IsoSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A non-numeric entry throws NumberFormatException before the label or dialog change.
        int iso = Integer.parseInt((String) this.activity.isoItems[which]);
        this.activity.mTvISO.setText(this.activity.isoItems[which]);
        this.activity.progressDialog.show();
        this.activity.setImageQuality(2, this.activity.currentMode, iso, 0, 0, 0);
    }
}
