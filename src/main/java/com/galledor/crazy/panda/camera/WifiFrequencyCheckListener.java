/*
 * Sends a frequency change when the checkbox toggles, but only while passwordChanged is set. A
 * checked box means "2.4GHz", and an unchecked box means "5GHz".
 */
package com.galledor.crazy.panda.camera;

import android.widget.CompoundButton;

class WifiFrequencyCheckListener implements CompoundButton.OnCheckedChangeListener {

    final CameraSettingWifiActivity activity;

    WifiFrequencyCheckListener(CameraSettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!activity.passwordChanged) {
            return;
        }
        // Clearing saveRequested makes the modify reply show the frequency message, not the
        // password one.
        activity.saveRequested = false;
        String frequency = activity.mChbFrequency.isChecked() ? "2.4GHz" : "5GHz";
        activity.wifiSetter.setParams(3, frequency);
        activity.wifiSetter.request();
    }
}
