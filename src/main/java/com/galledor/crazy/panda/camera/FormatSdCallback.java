/*
 * Ends an SD card format request in CameraSettingActivity. The progress dialog is closed first,
 * then a toast reports success or failure, and only a success sets resultChanged.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.base.IPCHttpResult;

class FormatSdCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    FormatSdCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        // The null check lets this run even if no progress dialog was created.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
        IPCHttpResult bean = (IPCHttpResult) result;
        if (success && (bean != null)) {
            // A format counts as successful only when the call succeeded, a bean came back and its
            // result code is 0. Every other case shows format_failed.
            if (bean.getResult() == 0) {
                activity.showToast(activity.getString(R.string.format_success));
                activity.resultChanged = true;
            } else {
                activity.showToast(activity.getString(R.string.format_failed));
            }
        } else {
            activity.showToast(activity.getString(R.string.format_failed));
        }
    }
}
