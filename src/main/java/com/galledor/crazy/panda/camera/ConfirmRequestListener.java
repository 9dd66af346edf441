/*
 * Button handler that calls buzzerRequest.request() on the activity with whatever parameters that
 * request already holds, and does not dismiss the dialog itself.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class ConfirmRequestListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    ConfirmRequestListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.buzzerRequest.request();
    }
}
