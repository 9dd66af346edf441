/*
 * Applies the splash ad reply to SplashActivity: it saves the splash image URL, which onCreate
 * reads on a later launch, and either shows that image now or, when there is none, cuts the
 * countdown short through the static handler and skipCountdown. Completion and errors do nothing,
 * so a failed request leaves the countdown running unchanged.
 */
package com.galledor.crazy.panda.splash;

import android.os.Message;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.splash.model.AdInfoBean;
import com.galledor.crazy.panda.util.SettingsPrefs;

class AdResponseSubscriber extends BaseSubscriber<AdInfoBean> {

    final SplashActivity activity;

    AdResponseSubscriber(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(AdInfoBean adInfo) {
        if (adInfo != null) {
            SettingsPrefs.setAdUrl(adInfo.getSplashscreen());
            if (TextUtils.isEmpty(adInfo.getSplashscreen())) {
                // 没有广告图时立即结束倒计时
                Message msg = Message.obtain();
                // Zeroing the count makes the immediate tick go straight to MainActivity. While an
                // upgrade dialog shows, no tick is sent; its buttons resume the countdown.
                SplashActivity.skipCountdown = 0;
                // Traced: handleMessage lowers 0 to -1, which is not above zero, so that tick
                // takes the leaving branch.
                msg.what = 4000;
                if (activity.upgradeDialog == null || !activity.upgradeDialog.isShowing()) {
                    SplashActivity.handler.sendMessage(msg);
                }
            } else {
                if (!activity.isFinishing()) {
                    Glide.with(activity).load(adInfo.getSplashscreen()).into(activity.mSplashIV);
                }
                // An empty marquee leaves any stored one untouched.
                if (!TextUtils.isEmpty(adInfo.getMarquee())) {
                    SettingsPrefs.setMarquee(adInfo.getMarquee());
                }
            }
        }
    }
}
