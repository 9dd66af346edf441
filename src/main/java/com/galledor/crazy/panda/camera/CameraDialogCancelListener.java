/*
 * Cancel handler for dialogs shown by CameraActivity that only dismisses the cancelled dialog and
 * changes no activity state.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class CameraDialogCancelListener implements DialogInterface.OnCancelListener {
    final CameraActivity activity;

    CameraDialogCancelListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
