/*
 * Handles the later button of a non-forced app upgrade dialog: it records today as skipped, closes
 * the dialog and restarts the paused countdown.
 */
package com.galledor.crazy.panda.splash;

import android.content.DialogInterface;

import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;

class SkipAppUpgradeListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;

    SkipAppUpgradeListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 记录跳过当天APP升级提示
        SettingsPrefs.setLastIgnoreUpgradeAppTime(DateTimeUtils.getCurrDateString());
        activity.upgradeDialog.dismiss();

        // Resumes from the current skipCountdown, one tick per second.
        SplashActivity.startCountdown();
    }
}
