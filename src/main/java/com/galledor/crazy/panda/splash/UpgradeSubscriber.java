/*
 * Takes the upgrade check reply and decides whether the splash countdown pauses for a prompt. Type
 * 0 leaves the countdown running; any other type removes the pending tick and hands the app or IPC
 * entry to SplashActivity, whose skip and no-prompt paths restart it.
 */
package com.galledor.crazy.panda.splash;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.version.CheckUpgradeDataBean;

class UpgradeSubscriber extends BaseSubscriber<CheckUpgradeDataBean> {

    final SplashActivity activity;

    UpgradeSubscriber(SplashActivity activity) {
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
        // A result arriving after onDestroy (upgradeDialog cleared) has nowhere to show.
        if (checkUpgradeDataBean != null && activity.upgradeDialog != null) {
            if (checkUpgradeDataBean.getType() == 0) {
                return;
            }
            SplashActivity.handler.removeMessages(4000);
            if (checkUpgradeDataBean.getType() == 1) {
                activity.showAppUpgradeDialog(checkUpgradeDataBean.getApp());
            } else {
                activity.showIpcUpgradeDialog(checkUpgradeDataBean.getIpc());
            }
        }
    }
}
