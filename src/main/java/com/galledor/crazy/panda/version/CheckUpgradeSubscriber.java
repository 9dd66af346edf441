/*
 * Routes the result of an upgrade check to the activity. A null bean or type 0 does nothing, type
 * 1 opens the app upgrade dialog, and any other type opens the camera firmware dialog. Completion
 * and errors are both ignored, so a failed check shows the user nothing.
 */
package com.galledor.crazy.panda.version;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;

class CheckUpgradeSubscriber extends BaseSubscriber<CheckUpgradeDataBean> {

    final AppVersionActivity activity;

    CheckUpgradeSubscriber(AppVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(CheckUpgradeDataBean checkUpgradeDataBean) {
        if(checkUpgradeDataBean == null || checkUpgradeDataBean.getType() == 0) {
            return;
        }
        // Every non-zero type other than 1 falls to the else branch, for example 2 or -1.
        if(checkUpgradeDataBean.getType() == 1) {
            CheckUpgradeDataBean.AppUpgradeInfo appVersionInfo = checkUpgradeDataBean.getApp();
            activity.showAppUpgradeDialog(appVersionInfo);
        }else {
            // IPC 版本
            CheckUpgradeDataBean.IpcBean ipcBean = checkUpgradeDataBean.getIpc();
            activity.showIpcUpgradeDialog(ipcBean);
        }
    }
}
