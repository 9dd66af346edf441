/*
 * Button handler that only dismisses the dialog, leaving CameraSettingActivity state untouched and
 * sending no request.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    CancelDialogListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
