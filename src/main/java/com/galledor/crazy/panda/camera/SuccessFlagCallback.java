/*
 * Sets resultChanged in CameraSettingActivity only when the command succeeds and returns a
 * non-null result. Failures are silent, with no toast.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class SuccessFlagCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    SuccessFlagCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        if (success && (result != null)) {
            activity.resultChanged = true;
        }
    }
}
