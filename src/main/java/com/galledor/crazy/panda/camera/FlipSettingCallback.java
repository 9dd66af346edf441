/*
 * Sets the flip switch of CameraSettingActivity from a FlipConfig reply, or toasts the returned
 * error when the call fails or yields no bean.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.FlipConfig;

class FlipSettingCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    FlipSettingCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        FlipConfig bean = (FlipConfig) result;
        if ((bean == null) || !success) {
            activity.showToast(error);
        } else {
            // Only the exact string "on" checks the switch; any other value, including "ON",
            // leaves it unchecked.
            activity.mSwitchFlip.setChecked(bean.getFlip().equals("on"));
        }
    }
}
