package com.galledor.crazy.panda.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.navigation.ActivityNavigator;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.event.LiveCloseEvent;
import com.galledor.crazy.panda.event.WifiChangeEvent;
import com.galledor.crazy.panda.live.api.LiveApi;
import com.galledor.crazy.panda.live.model.LiveWifiInfo;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 开播的主界面.
 */

public class StartLiveActivity extends BaseActivity {

    @BindView(R.id.headerbar_start_live)
    HeaderBar mStartLiveHeaderbar;
    @BindView(R.id.tv_hotspot_name)
    TextView mHotspotNameTV;//热点的名称
    @BindView(R.id.et_hotspot_pwd)
    EditText mHotspotPwdET;//热点密码
    @BindView(R.id.et_live_title)
    EditText mLiveTitleET;//直播的主题
    @BindView(R.id.tv_how_to_live)
    TextView mHowToLiveTV;//直播流程的入口
    @BindView(R.id.layout_steps)
    LinearLayout mStepsLL;//直播流程的解释
    @BindView(R.id.bt_start_live)
    Button mStartLiveBT;//开始直播的按钮
    @BindView(R.id.iv_close_steps)
    ImageView mCloseStepsIV;//关闭直播流程的按钮
    @BindView(R.id.tv_hint_of_live)
    TextView mLiveHintTV;//直播的提示

    String wifiPassword;

    String wifiName;//热点的名称

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start_live);

        // Registration happens before the views are bound, so a WifiChangeEvent posted during
        // creation must not arrive before ButterKnife.bind; both run on the main thread, which
        // keeps them in order.
        EventBus.getDefault().register(this);

        // Every @BindView field is null until this call, so initHeaderBar, refreshWifiInfo and
        // showStepsOnFirstUse must stay below it.
        ButterKnife.bind(this);

        initHeaderBar();

        /**
         * initialize view data.
         */
        refreshWifiInfo();

        // This runs after refreshWifiInfo, so the steps panel opens over a form whose network
        // fields are already filled.
        showStepsOnFirstUse();
    }

    @Override
    protected void onDestroy() {
        // The activity is unregistered here to match the register in onCreate, so a later event
        // cannot reach a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * show the live steps to user the first time this page is used.
     */
    private void showStepsOnFirstUse() {

        // This flag is written back as soon as the panel is shown, so the steps appear on only one
        // visit, even if the user leaves at once.
        boolean shown = SettingsPrefs.getHasUsedStartLivePage();
        if (!shown) {
            mStepsLL.setVisibility(View.VISIBLE);

            //change flag.
            SettingsPrefs.setHasUsedStartLivePage(true);
        }
    }

    /**
     * 监听网络连接变更的事件.
     * @param wifiChangeEvent the wifi event received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(WifiChangeEvent wifiChangeEvent) {
        // A network change first empties the password, so refreshWifiInfo below takes its restore
        // branch and offers the saved password for the new network.
        clearPassword();

        refreshWifiInfo();
    }

    /**
     * 监听直播关闭的事件.
     * @param liveCloseEvent the live close event received.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LiveCloseEvent liveCloseEvent) {
        // This event is posted by QRCodeMessageListener once the live starts, which removes this
        // page from the back stack.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示热点的信息到界面.
     * 如果密码框已有内容则清空密码,
     * 否则恢复上次该热点使用的密码.
     */
    private void refreshWifiInfo() {

        // if wifi ap is opened, show wifi ap info.
        if (NetworkUtils.isWifiApOpen(this)) {
            // The hotspot check comes first, so when the device both shares a hotspot and sees a
            // connection, the hotspot name is used.
            wifiName = NetworkUtils.getCurrHotspotName(this);
            mHotspotNameTV.setText(wifiName);

            mLiveHintTV.setText(getString(R.string.hint_of_mobile_data));
            mHotspotPwdET.setHint(getString(R.string.hint_of_hotspot_pwd));
        }
        // if wifi connected, show wifi info.
        else if (NetworkUtils.isWifiConnected(this)) {
            wifiName = NetworkUtils.getCurrWifiName(this);
            mHotspotNameTV.setText(wifiName);

            mHotspotPwdET.setHint(getString(R.string.hint_of_wifi_pwd));
            mLiveHintTV.setText(getString(R.string.hint_of_wifi));
        }
        // others, show wifi connect hint.
        else {
            // An empty name marks "no network". The button handler and the password restore below
            // both skip on it.
            wifiName = "";
            mHotspotNameTV.setText(getString(R.string.hint_of_connect_wifi_or_hotspot));

            mHotspotPwdET.setHint(getString(R.string.hint_of_wifi_pwd));
            mLiveHintTV.setText(getString(R.string.hint_of_wifi));
        }

        /**
         * update the wifi pwd.
         */
        if (!TextUtils.isEmpty(wifiName)) {

            // If the box already holds text, it is cleared rather than kept. When this follows
            // clearPassword, the box is already empty, so the saved password is restored.
            if (!TextUtils.isEmpty(mHotspotPwdET.getText().toString())) {
                // clear the existing pwd.
                mHotspotPwdET.setText("");
            }
            // the user not input pwd, the system will restore the last input info.
            else {
                String lastLiveWifi = SettingsPrefs.getLatestLiveWifiInfo();

                if (!TextUtils.isEmpty(lastLiveWifi)) {
                    // The saved value is JSON written by onClick from a LiveWifiInfo. An empty
                    // string skips the parse, and a null result is checked below.
                    LiveWifiInfo lastWifiInfo = JSON.parseObject(lastLiveWifi, LiveWifiInfo.class);

                    if (lastWifiInfo != null) {
                        String lastWifiName = lastWifiInfo.getSsid();

                        if (!TextUtils.isEmpty(lastWifiName)) {
                            // The saved password is filled in only when the saved SSID exactly
                            // equals the current name, so a password for one network is never
                            // offered for another.
                            if (lastWifiName.equals(wifiName)) {
                                mHotspotPwdET.setText(lastWifiInfo.getPwd());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * clear the pwd editor.
     */
    private void clearPassword() {
        mHotspotPwdET.setText("");
    }

    @Override
    public void onBackPressed() {
        // While the steps panel is open, Back only closes the panel; a second Back leaves the
        // page.
        if (mStepsLL.getVisibility() == View.VISIBLE) {
            mStepsLL.setVisibility(View.GONE);
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * 初始化标题栏.
     */
    private void initHeaderBar() {
        mStartLiveHeaderbar.setOnLeftClickListener(new StartLiveBackClickListener(this));
    }

    /**
     * this method will used to create live, and goto qr page.
     */
    private void createLiveRoom() {

        // The loading dialog is dismissed by CreateLiveSubscriber in onCompleted or onError.
        showLoading(getString(R.string.live_preparing), true, false);

        LiveApi liveApi = new LiveApi(this);

        /**
         * check whether this account already has a live:
         * if so, enter it, otherwise create a new one.
         */
        liveApi.getLiveDetailData()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new LiveDetailToCreateFunc(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CreateLiveSubscriber(this));
    }

    /**
     * deal with the click actions.
     */
    @OnClick({R.id.bt_start_live, R.id.tv_how_to_live, R.id.iv_close_steps})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_start_live:// this button is used to start the live.

                wifiPassword = mHotspotPwdET.getText().toString();

                // wifiName is null if no refresh has set it yet, so it is normalised before the
                // emptiness check and the JSON save below.
                if (wifiName == null) {
                    wifiName = "";
                }

                // if not connect to network, show toast and return.
                if (!NetworkUtils.isWifiApOpen(this) && !NetworkUtils.isWifiConnected(this)) {
                    showToast(getString(R.string.hint_of_connect_wifi_or_hotspot));
                    return;
                }

                if (TextUtils.isEmpty(wifiName)) {
                    showToast(getString(R.string.hint_of_connect_wifi_or_hotspot));
                    return;
                }

                // Login is checked only after the network checks pass, so the login page is never
                // opened when the live could not start anyway.
                boolean isLogin = CPApplication.getApp().isLogin();

                // if the user is not logged in, go to login.
                if (!isLogin) {
                    ActivityNavigator.startLoginActivity(this);
                    return;
                }

                // cache the current wifi name and password to use next time.
                SettingsPrefs.setLatestLiveWifiInfo(JSON.toJSONString(new LiveWifiInfo(wifiName, wifiPassword)));

                createLiveRoom();
                break;

            case R.id.tv_how_to_live:// this button just used for show how to live.
                mStepsLL.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_close_steps:// close the steps view.
                mStepsLL.setVisibility(View.GONE);
                break;

            default:break;
        }
    }
}
