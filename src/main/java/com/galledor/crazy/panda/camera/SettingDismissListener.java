/*
 * Button handler for CameraSettingActivity dialogs that just dismisses the dialog; no setting is
 * changed or sent.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class SettingDismissListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    SettingDismissListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
