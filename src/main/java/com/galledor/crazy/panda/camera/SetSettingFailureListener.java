/*
 * On a failed IPC reply, toasts the localized setting_failed string; a successful reply does
 * nothing, and neither the object nor the description is used.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class SetSettingFailureListener implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    SetSettingFailureListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        if (!success) {
            activity.showToast(activity.getString(R.string.setting_failed));
        }
    }
}
