/*
 * Handles the confirm button of the upgrade dialog. It always closes the activity's dialog first,
 * then reads the package url from the upgrade info and hands it to the system as an ACTION_VIEW
 * intent, so another app decides how to open it.
 */
package com.galledor.crazy.panda.version;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

/**
 * "Upgrade now" on the app upgrade dialog: the app has no installer of its own, so the new
 * package's url (fileurl) is handed to whatever opens it (browser or download manager).
 */
class AppUpgradeClickListener implements DialogInterface.OnClickListener {
    final AppVersionActivity activity;
    final CheckUpgradeDataBean.AppUpgradeInfo appUpgradeInfo;

    AppUpgradeClickListener(AppVersionActivity activity, CheckUpgradeDataBean.AppUpgradeInfo appUpgradeInfo) {
        this.activity = activity;
        this.appUpgradeInfo = appUpgradeInfo;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissed before any check, so the dialog closes even when there is no url or nothing
        // can open it.
        activity.dialog.dismiss();
        String url = appUpgradeInfo.getFileurl();
        // An empty or null url gives nothing to open, so the click only closes the dialog.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            activity.showToast(activity.getString(R.string.unknown_error));
        }
    }
}
