/*
 * Handles the reply to a camera setting command. On failure it shows the setting-failed toast; on
 * success it sends the activity's continuous mode request again for the activity's current mode
 * name.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;
import com.galledor.crazy.panda.ipc.base.IPCCommand;

class CameraSettingReturnListener implements IPCCommand.ResultCallback {

    final CameraActivity activity;

    CameraSettingReturnListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int ipcCommand, boolean success, Object param, String errorMsg) {
        if (!success) {
            activity.showToast(activity.getString(R.string.setting_failed));
        } else {
            // Parameters are set before request() so that the request carries the current mode
            // name.
            activity.continuousModeRequest.setParams(activity.currentModeName);
            activity.continuousModeRequest.request();
        }
    }
}
