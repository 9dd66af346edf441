/*
 * Shows the device's software version and serial number from a DeviceInfo reply in
 * CameraSettingActivity.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.DeviceInfo;

class VersionInfoCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    VersionInfoCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        DeviceInfo bean = (DeviceInfo) result;
        // A failed call or null bean leaves both labels as they were, with no toast.
        if (success && (bean != null)) {
            activity.mTvVersion.setText(bean.getSoft());
            activity.mTvSn.setText(bean.getSn());
        }
    }
}
