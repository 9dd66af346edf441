/*
 * Loads a WiFi config reply into the settings screen. It fills in the SSID, the frequency checkbox
 * and the password, hides the save button and sets passwordChanged. That flag enables frequency
 * change requests.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.WifiConfig;

class WifiInfoReturnListener implements IPCCommand.ResultCallback {

    final CameraSettingWifiActivity activity;

    WifiInfoReturnListener(CameraSettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int ipcId, boolean success, Object param, String errorMsg) {
        WifiConfig wifiConfig = (WifiConfig) param;
        if (!success || wifiConfig == null) {
            // A failed or null reply shows the error text and leaves the fields untouched.
            activity.showToast(errorMsg);
            return;
        }
        activity.mTvName.setText(wifiConfig.getSsid());
        activity.mChbFrequency.setChecked(wifiConfig.getFrequency().equals("2.4GHz"));
        activity.mEdtPass.setText(wifiConfig.getPwd());
        activity.mBtnSave.setVisibility(View.GONE);
        // This is set after setChecked above. If the flag was still false, the programmatic check
        // change does not send a frequency request.
        activity.passwordChanged = true;
    }
}
