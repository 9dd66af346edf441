/*
 * Handles a pick from the activity's aeItems list: the chosen entry is parsed as a float, shown in
 * mTvAe, and passed to setImageQuality with leading argument 3 and zeros for the last three
 * arguments while the progress dialog is shown.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class AeSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    AeSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // A non-numeric entry throws NumberFormatException here, before the label or dialog
        // changes.
        float ev = Float.parseFloat((String) this.activity.aeItems[which]);
        this.activity.mTvAe.setText(this.activity.aeItems[which]);
        this.activity.progressDialog.show();
        this.activity.setImageQuality(3, this.activity.currentMode, ev, 0, 0, 0);
    }
}
