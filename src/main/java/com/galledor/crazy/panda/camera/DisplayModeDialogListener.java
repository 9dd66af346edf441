/*
 * Applies a display mode chosen in a list dialog. The parser turns the picked entry of
 * supportedModes into the device's mode value, which is kept as currentFormat and sent through
 * modeRequest.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class DisplayModeDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    DisplayModeDialogListener(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.progressDialog.show();
        // which is the index of the tapped row and indexes supportedModes directly.
        String value = activity.parser.parseDisplayModeToIpcMode(activity.supportedModes[which].toString());
        activity.currentFormat = value;
        activity.modeRequest.setParams(value);
        activity.modeRequest.request();
    }
}
