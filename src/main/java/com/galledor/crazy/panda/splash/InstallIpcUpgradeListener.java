/*
 * Handles the install button of the IPC upgrade dialog: it closes the dialog and leaves the splash
 * screen for the upgrade screen, passing the chosen package plus the camera's stored version and
 * HD type.
 */
package com.galledor.crazy.panda.splash;

import android.content.DialogInterface;
import android.content.Intent;

import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.version.CheckUpgradeDataBean;
import com.galledor.crazy.panda.version.IPCUpgradeActivity;

class InstallIpcUpgradeListener implements android.content.DialogInterface.OnClickListener {

    final SplashActivity activity;
    final CheckUpgradeDataBean.IpcBean bean;

    InstallIpcUpgradeListener(SplashActivity activity, CheckUpgradeDataBean.IpcBean bean) {
        this.activity = activity;
        this.bean = bean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.upgradeDialog.dismiss();
        Intent ipcIntent = new Intent();
        ipcIntent.setClass(activity, IPCUpgradeActivity.class);
        ipcIntent.putExtra("ipc_bean", bean);
        ipcIntent.putExtra("curr_cam_software_version", SettingsPrefs.getIPCVersion());
        ipcIntent.putExtra("curr_cam_ipc_hd_type", SettingsPrefs.getIPCHDType());

        Intent homeIntent = new Intent(activity, MainActivity.class);

        // Both start in one call, so IPCUpgradeActivity opens on top with MainActivity under it,
        // and going back from the upgrade lands on the home screen, not the finished splash.
        activity.startActivities(new Intent[]{homeIntent, ipcIntent});

        activity.finish();
    }
}
