/*
 * Sends the timelapse switch state through timelapseRequest with the fixed first argument 6, the
 * current mode, and "on" or "off".
 */
package com.galledor.crazy.panda.camera;

import android.widget.CompoundButton;

class TimelapseSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    TimelapseSwitchListener(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only user presses send a request, so setting the switch from code does not start a round
        // trip.
        if (buttonView.isPressed()) {
            String param = "off";
            if (isChecked) {
                param = "on";
            }
            activity.timelapseRequest.setParams(6, activity.currentMode, param);
            activity.timelapseRequest.request();
        }
    }
}
