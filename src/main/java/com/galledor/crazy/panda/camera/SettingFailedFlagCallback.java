/*
 * On a failed setting command it toasts the fixed setting_failed string for CameraSettingActivity,
 * whatever error text came back. On success it only marks resultChanged and leaves the result
 * object unread.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class SettingFailedFlagCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    SettingFailedFlagCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        if (!success) {
            activity.showToast(activity.getString(R.string.setting_failed));
        } else {
            activity.resultChanged = true;
        }
    }
}
