/*
 * Closes the activity's upgrade dialog, then opens the package url with an ACTION_VIEW intent. An
 * empty or null url only closes the dialog, and when no app can take the intent a generic error
 * toast is shown instead.
 */
package com.galledor.crazy.panda.splash;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.version.CheckUpgradeDataBean;

/**
 * "Upgrade now" for an app upgrade: the app has no installer of its own, so the new package's url
 * is handed to whatever opens it (browser or download manager).
 */
class InstallAppUpgradeListener implements DialogInterface.OnClickListener {

    final SplashActivity activity;
    final CheckUpgradeDataBean.AppUpgradeInfo appUpgradeInfo;

    InstallAppUpgradeListener(SplashActivity activity, CheckUpgradeDataBean.AppUpgradeInfo appUpgradeInfo) {
        this.activity = activity;
        this.appUpgradeInfo = appUpgradeInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed through the activity's field before the url is checked, so it
        // closes even when nothing can be opened.
        activity.upgradeDialog.dismiss();
        String url = appUpgradeInfo.getFileurl();
        if (!TextUtils.isEmpty(url)) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                activity.showToast(activity.getString(R.string.unknown_error));
            }
        }
    }
}
