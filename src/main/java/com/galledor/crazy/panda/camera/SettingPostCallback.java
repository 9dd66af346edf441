/*
 * Result callback that toasts the message on failure, but in every case sets resultChanged and
 * calls refreshParams, so the refresh runs whether or not the change succeeded.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class SettingPostCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    SettingPostCallback(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int code, boolean success, Object data, String msg) {
        if (!success) {
            this.activity.showToast(msg);
        }

        this.activity.resultChanged = true;
        this.activity.refreshParams();
    }
}
