/*
 * Handles the reply to a WiFi change. Failure shows the error text. Success closes the screen when
 * the save button is visible, then shows a password or frequency message chosen by saveRequested.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import cn.com.galledor.crazy.panda.R;
import com.galledor.crazy.panda.ipc.base.IPCCommand;

class WifiModifyReturnListener implements IPCCommand.ResultCallback {

    final CameraSettingWifiActivity activity;

    WifiModifyReturnListener(CameraSettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int ipcId, boolean success, Object param, String errorMsg) {
        if (!success) {
            activity.showToast(errorMsg);
            return;
        }
        if (activity.mBtnSave.getVisibility() == View.VISIBLE) {
            activity.finish();
        }
        if (activity.saveRequested) {
            // The toast still runs after finish(), because finish only schedules the closing.
            activity.showToast(activity.getString(R.string.modify_wifi_password));
        } else {
            activity.showToast(activity.getString(R.string.modify_wifi_freq));
        }
    }
}
