/*
 * Shows the splash screen for a three-second countdown, then opens MainActivity. onCreate shows an
 * image, starts the ticks and fires an ad request (AdResponseSubscriber) and an upgrade check
 * (UpgradeSubscriber). Ticks are message 4000 on the static handler, counted in the static
 * skipCountdown, so the listeners and subscribers in this package share one countdown. An upgrade
 * reply can remove the pending tick and show upgradeDialog; its later buttons, or a prompt that is
 * skipped, call startCountdown to resume.
 */
package com.galledor.crazy.panda.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.splash.api.SystemBootApi;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.version.CheckUpgradeApi;
import com.galledor.crazy.panda.version.CheckUpgradeDataBean;

import java.lang.ref.WeakReference;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity {

    /**
     * Each onCreate replaces it with one bound to the new activity.
     */
    public static CountdownHandler handler;

    /**
     * Seconds still shown on the skip label; handleMessage lowers it before deciding.
     */
    public static int skipCountdown = 3;

    @BindView(R.id.iv_splash)
    ImageView mSplashIV;

    @BindView(R.id.tv_skip)
    TextView mSkipTV;

    /**
     * Built in onCreate and reused for both prompts; onDestroy sets it to null, which
     * UpgradeSubscriber checks.
     */
    AlertDialog upgradeDialog;

    @OnClick({R.id.iv_splash, R.id.tv_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_splash:
                break;

            case R.id.tv_skip:
                // Drop the pending tick so the countdown stops once the user skips.
                handler.removeMessages(4000);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Posts one tick a second later; each tick that leaves the count above zero calls this again,
     * so the chain keeps itself going.
     */
    static void startCountdown() {
        Message msg = new Message();
        msg.what = 4000;
        handler.sendMessageDelayed(msg, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        // Reset because the static value outlives any earlier splash screen.
        skipCountdown = 3;
        mSkipTV.setText(getString(R.string.skip) + " " + skipCountdown + "s ");
        handler = new CountdownHandler(this);
        // Saved by AdResponseSubscriber on an earlier launch; with none, the bundled app_screen
        // image shows.
        String url = SettingsPrefs.getAdUrl();
        if (TextUtils.isEmpty(url)) {
            Glide.with(this)
                    .load(R.mipmap.app_screen).into(mSplashIV);
        } else {
            Glide.with(this)
                    .load(url).into(mSplashIV);
        }
        // Traced: the next two ticks take 3 to 2 and then 1, and the third takes it to 0 and opens
        // MainActivity, about three seconds unless a reply changes the count or removes ticks.
        startCountdown();
        loadSplashAd();
        checkUpgrade2();
        upgradeDialog = new AlertDialog.Builder(this).create();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, a queued tick could still run on the static handler after the screen is
        // gone.
        handler.removeMessages(4000);
        if (upgradeDialog != null) {
            if (upgradeDialog.isShowing()) {
                upgradeDialog.dismiss();
            }
            upgradeDialog = null;
        }
    }

    /**
     * get ad info
     */
    private void loadSplashAd() {
        new SystemBootApi(this)
                .getSystemBoot()
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new AdResponseSubscriber(this));
    }

    /**
     * check upgrade
     */
    private void checkUpgrade2() {
        // Works on an IO thread and delivers on the main thread, where UpgradeSubscriber may touch
        // the dialog and the handler.
        new CheckUpgradeApi(this)
                .checkUpgrade()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new UpgradeSubscriber(this));
    }

    /**
     * show dialog
     */
    void showAppUpgradeDialog(CheckUpgradeDataBean.AppUpgradeInfo appUpgradeInfo) {
        // With no app entry the countdown goes on, as for a missing IPC entry.
        if (appUpgradeInfo == null) {
            startCountdown();
            return;
        }

        // Dates are strings from DateTimeUtils compared with equals, so a skip saved by
        // SkipAppUpgradeListener holds only while today's string matches it.
        String lastIgnoreTime = SettingsPrefs.getLastIgnoreUpgradeAppTime();
        String currDate = DateTimeUtils.getCurrDateString();
        if (appUpgradeInfo.getIsforce() == 0 &&
                !TextUtils.isEmpty(lastIgnoreTime) && lastIgnoreTime.equals(currDate)) {
            // 用户希望跳过APP升级，并且当前日期和用户上次跳过的日期相同
            startCountdown();
            return;
        }

        upgradeDialog.setTitle(getString(R.string.app_upgrade_title));
        upgradeDialog.setMessage(appUpgradeInfo.getDescription());
        upgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.upgrade_rightnow),
                new InstallAppUpgradeListener(this, appUpgradeInfo));
        // A forced upgrade (isforce 1) gets only the install button, and disabling cancel and
        // outside touch leaves no other way to close the dialog.
        if (appUpgradeInfo.getIsforce() == 1) {
            upgradeDialog.show();
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(false);
        } else {
            upgradeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.upgrade_later),
                    new SkipAppUpgradeListener(this));
            upgradeDialog.show();
            upgradeDialog.setCancelable(false);
            upgradeDialog.setCanceledOnTouchOutside(false);
        }
    }

    void showIpcUpgradeDialog(CheckUpgradeDataBean.IpcBean ipcBean) {
        if (ipcBean == null) {
            startCountdown();
            return;
        }

        // update IPC info
        SettingsPrefs.setLatestIpcPkgInfo(JSON.toJSONString(ipcBean));
        // check if need notify IPC upgrade
        String lastIgnoreTime = SettingsPrefs.getLastIgnoreUpgradeIPCTime();
        // The package JSON above is saved before this check, so it is kept even when today's
        // prompt is skipped.
        String currDate = DateTimeUtils.getCurrDateString();
        if (ipcBean.getIsforce() == 0 &&
                !TextUtils.isEmpty(lastIgnoreTime) && lastIgnoreTime.equals(currDate)) {
            // 用户希望跳过IPC升级，并且当前日期和用户上次跳过的日期相同
            startCountdown();
            return;
        }

        upgradeDialog.setTitle(getString(R.string.ipc_upgrade_title_tips));
        upgradeDialog.setMessage(ipcBean.getDescription());
        upgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.upgrade_rightnow),
                new InstallIpcUpgradeListener(this, ipcBean));
        // Unlike the app prompt, both buttons are set here whatever isforce says; isforce only
        // decides whether today's skip counts.
        upgradeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.upgrade_later),
                new SkipIpcUpgradeListener(this));
        upgradeDialog.show();
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Uses the looper of the thread that built it, the main thread in onCreate; the weak reference
     * keeps queued ticks from holding the activity.
     */
    static class CountdownHandler extends Handler {
        private final WeakReference<SplashActivity> activityRef;

        public CountdownHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = activityRef.get();
            skipCountdown--;
            if (skipCountdown > 0) {
                // With the activity gone, returning without reposting ends the chain.
                if (activity == null) {
                    return;
                }
                activity.mSkipTV.setText(activity.getString(R.string.skip) + " " + skipCountdown + "s ");
                startCountdown();
            } else {
                // The finishing check is only made in this branch, just before leaving.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
