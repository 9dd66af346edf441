/*
 * Result callback that checks mSwitchGPS only when the returned GpsConfig's gps value equals "on",
 * unchecks it for any other value including null, and toasts the message on failure or a null
 * payload.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.GpsConfig;

class GpsStatusCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    GpsStatusCallback(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int code, boolean success, Object data, String msg) {
        GpsConfig config = (GpsConfig)data;
        if (success && config != null) {
            this.activity.mSwitchGPS.setChecked("on".equals(config.getGps()));
        } else {
            this.activity.showToast(msg);
        }

    }
}
