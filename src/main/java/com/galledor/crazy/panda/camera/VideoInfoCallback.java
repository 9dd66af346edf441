/*
 * Passes a successful, non-null battery status reply to the activity's updatePowerView; failed or
 * null replies leave the power view as it was. A reply object of any other type makes the cast
 * throw.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.BatteryStatus;

class VideoInfoCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    VideoInfoCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        BatteryStatus batteryStatus = (BatteryStatus) object;
        if (success && batteryStatus != null) {
            activity.updatePowerView(batteryStatus);
        }
    }
}
