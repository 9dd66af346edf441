/*
 * Sends the style switch state through styleRequest, as "on" or "off", when the user toggles the
 * switch in CameraSettingActivity.
 */
package com.galledor.crazy.panda.camera;

import android.widget.CompoundButton;

class StyleSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    StyleSwitchListener(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isPressed filters out changes made in code, such as setChecked while showing a reply, so
        // those never send a request.
        if (buttonView.isPressed()) {
            if (isChecked) {
                activity.styleRequest.setParams("on");
            } else {
                activity.styleRequest.setParams("off");
            }
            activity.styleRequest.request();
        }
    }
}
