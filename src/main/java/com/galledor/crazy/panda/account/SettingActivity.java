/*
 * Builds the settings screen from stored preferences and login state, then reacts to
 * ButterKnife-bound clicks and switch changes. onCreate binds the views, creates the
 * ActivityHandler and fills the title, LTE switch and account rows before showing the cache size.
 * Clearing the cache empties Glide's memory cache and the saved interest recommendations, then
 * starts a CacheClearThread; a TASK_CLEAR_CACHE message to the handler hides the loading dialog
 * and shows 0KB. Logging out clears third-party authorization and the stored user, posts
 * LoginEvent(false) and sends a LogoutRequest.
 */
package com.galledor.crazy.panda.account;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.ShareSDK;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.util.CacheUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;

/**
 * Settings screen: LTE download switch, cache size and clearing, store rating, account settings
 * (phone number and password) for phone accounts, and logout.
 */
public class SettingActivity extends BaseActivity {

    @BindView(R.id.switchLte)
    Switch switchLte;

    @BindView(R.id.tv_exit)
    TextView mTvExit;

    @BindView(R.id.tv_Title)
    TextView mTvTitle;

    @BindView(R.id.tv_cache)
    TextView mCacheTV;

    @BindView(R.id.tv_account_setting)
    TextView mAccountSettingTV;

    /**
     * Created in onCreate. It holds only a weak reference back to this activity, so queued
     * messages do not keep a closed screen alive.
     */
    ActivityHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Binding must come before initViews2 and initViews, because both write to the bound
        // fields.
        ButterKnife.bind(this);
        handler = new ActivityHandler(SettingActivity.this);
        initViews2();
        initViews();
    }

    private void initViews() {
        try {
            // Any failure while measuring the cache is only printed, and the text stays as the
            // layout set it.
            mCacheTV.setText(CacheUtils.getTotalCacheSize());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Pending clear-cache messages are removed, so none is handled after the screen is
        // destroyed.
        handler.removeMessages(ActivityHandler.TASK_CLEAR_CACHE);
        super.onDestroy();
    }

    private void initViews2() {
        mTvTitle.setText(R.string.app_setting);
        // The switch starts from the stored preference. Its changes are saved through
        // onCheckChanged.
        switchLte.setChecked(SettingsPrefs.getLTEDownload());

        LoginUserInfo loginUserInfo = app.getLoginUserInfo();
        // With no logged-in user the logout row is hidden, so onExit is reached only while a user
        // exists.
        if (loginUserInfo == null) {
            mTvExit.setVisibility(View.GONE);
        } else {
            String platform = loginUserInfo.getPlatform();
            // Phone and password changes apply only to the "phone" platform. For other platforms the row
            // stays as the layout sets it.
            if (!TextUtils.isEmpty(platform) && platform.equals("phone")) {
                mAccountSettingTV.setVisibility(View.VISIBLE);
            }
        }

    }

    @OnClick(R.id.tv_account_setting) void onAccountClicked() {
        Intent intent = new Intent();
        intent.setClass(this, AccountSettingActivity.class);
        startActivity(intent);
    }

    @OnCheckedChanged(R.id.switchLte)
    void onCheckChanged(CompoundButton compoundButton, boolean checked) {
        // Each toggle writes the preference at once; nothing else on this screen reads it.
        SettingsPrefs.setLTEDownload(checked);
    }

    @OnClick(R.id.tv_rate)
    void onRate() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.no_market));
        }
    }

    @OnClick(R.id.tv_exit)
    void onExit() {

        // Without a user or a platform there is nothing to log out, so the click does nothing.
        if (app.getLoginUserInfo() == null
                || TextUtils.isEmpty(app.getLoginUserInfo().getPlatform()))
            return;

        // logout calls finish, but this method keeps running, so the event and the request below
        // are still sent.
        logout(app.getLoginUserInfo().getPlatform());
        EventBus.getDefault().post(new LoginEvent(false));

        // 退出态回调接口
        LogoutRequest logoutRequest = new LogoutRequest(SettingActivity.this);
        // The request's result goes to LogoutSubscriber, on the schedulers from
        // HttpSchedulers.NormalHttpRequestSchedulers.
        logoutRequest.doRequest("100")
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new LogoutSubscriber(SettingActivity.this));
    }

    void logout(String platform) {
        // ShareSDK is started only for clearing the platform's authorization, and is stopped again
        // after the local user is cleared.
        ShareSDK.initSDK(this);
        ThirdPartyLoginHelper mThirdPartyHelper = new ThirdPartyLoginHelper();
        mThirdPartyHelper.setPlatform(platform);
        mThirdPartyHelper.clearAuth();

        // Both the saved preference and the in-memory user are cleared, so the logged-out state
        // holds after a restart too.
        SettingsPrefs.setLoginUserInfo("");
        app.setLoginUserInfo(null);
        ShareSDK.stopSDK(this);
        finish();
    }

    @OnClick(R.id.iv_back) void onBackButtonPressed() {
        onBackPressed();
    }

    @OnClick(R.id.rl_cache)
    public void clearCache() {
        // The loading dialog stays up until the handler receives TASK_CLEAR_CACHE.
        showLoading(getString(R.string.clear_cache_ing), true, false);

        // Glide's memory cache is cleared here on the main thread, as Glide requires. The disk
        // part goes to a separate thread.
        Glide.get(SettingActivity.this).clearMemory();
        SettingsPrefs.cleanInterestRecommend();
        clearDiskCache();
    }

    public void clearDiskCache() {
        // The thread receives the activity itself and runs the disk clearing off the main thread.
        new CacheClearThread(this).start();
    }

    /**
     * Static, with a weak reference, so queued messages do not hold the activity after it is
     * closed.
     */
    static class ActivityHandler extends Handler {

        public static final int TASK_CLEAR_CACHE = 10001;

        private final WeakReference<SettingActivity> activityRef;

        public ActivityHandler(SettingActivity activity) {
            activityRef = new WeakReference<SettingActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SettingActivity activity = activityRef.get();
            // If the activity has already been collected, the message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case TASK_CLEAR_CACHE:
                    activity.dismissLoading(null);
                    // The text is set to 0KB directly instead of measuring the cache again.
                    activity.mCacheTV.setText("0KB");
                    break;
            }
        }
    }

}
