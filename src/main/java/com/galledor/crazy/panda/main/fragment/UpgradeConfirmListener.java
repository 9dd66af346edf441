/*
 * Confirm handler for a device upgrade offer: it closes FragmentDevice's alertDialog and opens
 * IPCUpgradeActivity with the chosen IpcBean.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;
import android.content.Intent;

import com.galledor.crazy.panda.version.CheckUpgradeDataBean;
import com.galledor.crazy.panda.version.IPCUpgradeActivity;

class UpgradeConfirmListener implements DialogInterface.OnClickListener {
    final CheckUpgradeDataBean.IpcBean ipcBean;
    final FragmentDevice fragment;

    UpgradeConfirmListener(FragmentDevice fragmentDevice, CheckUpgradeDataBean.IpcBean ipcBean) {
        this.fragment = fragmentDevice;
        this.ipcBean = ipcBean;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.alertDialog.dismiss();
        Intent intent = new Intent();
        intent.setClass(this.fragment.getActivity(), IPCUpgradeActivity.class);
        // The bean travels under the key "ipc_bean", which the receiving activity must use to read
        // it; putExtra accepts it only as Serializable or Parcelable.
        intent.putExtra("ipc_bean", this.ipcBean);
        this.fragment.startActivity(intent);
    }
}
