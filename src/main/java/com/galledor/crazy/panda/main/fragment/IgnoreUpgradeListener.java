/*
 * Ignore-button handler that stores today's date string in SettingsPrefs as the last ignore time,
 * then closes FragmentDevice's shared alertDialog.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;

class IgnoreUpgradeListener implements DialogInterface.OnClickListener {
    final FragmentDevice fragment;

    IgnoreUpgradeListener(FragmentDevice fragmentDevice) {
        this.fragment = fragmentDevice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SettingsPrefs.setLastIgnoreUpgradeIPCTime(DateTimeUtils.getCurrDateString());
        this.fragment.alertDialog.dismiss();
    }
}
