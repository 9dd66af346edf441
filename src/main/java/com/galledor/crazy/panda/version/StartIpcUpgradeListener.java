/*
 * Dialog button handler that closes the activity's dialog and opens IPCUpgradeActivity for the
 * given firmware entry. It passes the bean plus the camera's current software version and hardware
 * type, read from SettingsPrefs at click time. The extra keys it uses are the ones
 * IPCUpgradeActivity.loadIntentExtras reads.
 */
package com.galledor.crazy.panda.version;

import android.content.DialogInterface;
import android.content.Intent;

import com.galledor.crazy.panda.util.SettingsPrefs;

class StartIpcUpgradeListener implements DialogInterface.OnClickListener {
    final AppVersionActivity activity;
    final CheckUpgradeDataBean.IpcBean ipcBean;

    StartIpcUpgradeListener(AppVersionActivity activity, CheckUpgradeDataBean.IpcBean ipcBean) {
        this.activity = activity;
        this.ipcBean = ipcBean;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dialog.dismiss();

        Intent intent = new Intent();
        intent.setClass(activity, IPCUpgradeActivity.class);
        intent.putExtra("ipc_bean", ipcBean);
        intent.putExtra("curr_cam_software_version", SettingsPrefs.getIPCVersion());
        intent.putExtra("curr_cam_ipc_hd_type", SettingsPrefs.getIPCHDType());
        activity.startActivity(intent);
    }
}
