/*
 * Cancel handler for CameraSettingActivity dialogs that only dismisses the cancelled dialog and
 * sends no request.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class SettingCancelDialogListener implements DialogInterface.OnCancelListener {
    final CameraSettingActivity activity;

    SettingCancelDialogListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
