/*
 * Passes on a CameraSettingActivity command reply. A failure toasts the returned error text and a
 * success sets resultChanged; flag and result are not used.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class WriteFlagCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    WriteFlagCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        if (!success) {
            activity.showToast(error);
        } else {
            activity.resultChanged = true;
        }
    }
}
