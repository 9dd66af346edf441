/*
 * Completes a settings command that was started with the progress dialog showing. Both outcomes
 * dismiss the dialog, and only a success sets resultChanged.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class DismissSettingCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    DismissSettingCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        // On failure, a fixed message is shown and the progress dialog is dismissed.
        if (!success) {
            activity.showToast(activity.getString(R.string.setting_failed));
            activity.progressDialog.dismiss();
        } else {
            // Success sets the flag before dismissing the dialog, and the fixed failure message is
            // not shown on this path.
            activity.resultChanged = true;
            activity.progressDialog.dismiss();
        }
    }
}
