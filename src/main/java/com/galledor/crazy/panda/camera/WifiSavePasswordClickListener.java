/*
 * Click handler that forwards the password save click to the activity's onSavePassword. The
 * debouncing base class ignores further clicks until it re-enables itself.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

class WifiSavePasswordClickListener extends butterknife.internal.DebouncingOnClickListener {

    final CameraSettingWifiActivity_ViewBinding binding;

    final CameraSettingWifiActivity activity;

    WifiSavePasswordClickListener(CameraSettingWifiActivity_ViewBinding binding, CameraSettingWifiActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onSavePassword();
    }
}
