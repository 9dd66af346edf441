/*
 * Sends the white-balance switch state through whiteBalanceRequest, as "on" or "off", whenever the
 * user toggles it in CameraSettingActivity.
 */
package com.galledor.crazy.panda.camera;

import android.widget.CompoundButton;

class WhiteBalanceSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    WhiteBalanceSwitchListener(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed skips changes made from code, so only a user tap sends the request.
        if (buttonView.isPressed()) {
            if (isChecked) {
                activity.whiteBalanceRequest.setParams("on");
            } else {
                activity.whiteBalanceRequest.setParams("off");
            }
            activity.whiteBalanceRequest.request();
        }
    }
}
