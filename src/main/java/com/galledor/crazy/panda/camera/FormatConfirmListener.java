/*
 * Confirm handler that dismisses the dialog, shows a new indeterminate progress dialog, then calls
 * flickerRequest.request().
 */
package com.galledor.crazy.panda.camera;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import cn.com.galledor.crazy.panda.R;

class FormatConfirmListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    FormatConfirmListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The new dialog replaces the shared progressDialog field, so callbacks that later check
        // or dismiss that field, such as SettingIdReturnCallback, act on this one.
        this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.wait), this.activity.getString(R.string.formating), true);
        this.activity.flickerRequest.request();
    }
}
