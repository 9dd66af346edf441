/*
 * Text watcher on the Wi-Fi password field of CameraSettingWifiActivity. Only the after-change
 * hook acts. It reads the activity's passwordChanged flag and the save button it shares with the
 * activity.
 */
package com.galledor.crazy.panda.camera;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Shows the save button once the user edits the camera's Wi-Fi password. Text set while the
 * camera's config is loading (passwordChanged still false) does not count as an edit.
 */
class WifiPasswordChangeListener implements TextWatcher {

    final CameraSettingWifiActivity activity;

    WifiPasswordChangeListener(CameraSettingWifiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The flag gates the button: edits made while it is false leave the button as it was, and
        // nothing here ever hides it again.
        if (activity.passwordChanged) {
            activity.mBtnSave.setVisibility(View.VISIBLE);
        }
    }
}
