/*
 * Result callback that toasts the message on failure, then in every case sets resultChanged,
 * copies currentFormat into currentMode and sends the new mode through bitrateRequest.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class SettingSavedCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    SettingSavedCallback(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int code, boolean success, Object data, String msg) {
        if (!success) {
            this.activity.showToast(msg);
        }

        this.activity.resultChanged = true;

        // currentMode must be updated first, because setParams on the next line reads it.
        this.activity.currentMode = this.activity.currentFormat;
        this.activity.bitrateRequest.setParams(this.activity.currentMode);
        this.activity.bitrateRequest.request();

    }
}
