/*
 * Login screen offering phone-and-password sign-in and QQ or WeChat sign-in through ShareSDK.
 * Third-party login runs through onQQ or onWeChat, which open a progress dialog, then
 * startPlatformLogin hands the platform name to ThirdPartyLoginHelper, which calls back onLogin or
 * onLoginCancel; onLogin then sends the platform user info to the server. Password login runs
 * through doLogin, which validates the input into the phone and password fields before calling
 * LoginApi. Both server calls finish in subscribers built with this activity.
 */
package com.galledor.crazy.panda.account;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.galledor.crazy.panda.account.model.UserInfo;
import com.galledor.crazy.panda.account.api.LoginApi;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.util.NetworkUtils;
import com.galledor.crazy.panda.util.ToastUtils;

import java.util.concurrent.TimeUnit;

public class LoginActivity extends BaseActivity implements LoginListener {
    /**
     * Created fresh by each third-party login attempt and used by onLogin and onLoginCancel, which
     * expect it to exist; onDestroy dismisses it and clears the field.
     */
    protected ProgressDialog progressDialog;
    ThirdPartyLoginHelper loginHelper;

    @BindView(R.id.tv_Title)
    TextView mTvTitle;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R.id.et_phone_num)
    EditText mPhoneNumET;
    @BindView(R.id.et_pwd)
    EditText mPwdET;

    @OnClick(R.id.iv_qq)
    void onQQ() {
        // Third-party login is refused while IpcManager reports isIpcBound, and otherwise when no
        // network is connected.
        if (IpcManager.getInstance().isIpcBound()) {
            String text = getString(R.string.network_is_ipc);
            ToastUtils.showToast(text);
        } else if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
        } else {
            // Indeterminate and cancelable; no cancel listener is set, so backing out of the
            // dialog does not stop the platform login that follows.
            progressDialog = ProgressDialog.show(this, getString(R.string.hint), getString(R.string.start_qq), true, true);
            startPlatformLogin(QQ.NAME);
        }
    }

    @OnClick(R.id.iv_we_chat)
    void onWeChat() {
        if (IpcManager.getInstance().isIpcBound()) {
            String text = getString(R.string.network_is_ipc);
            ToastUtils.showToast(text);
        } else if (!ShareSDK.getPlatform(Wechat.NAME).isClientValid()) {
            Toast.makeText(this, getString(R.string.ssdk_wechat_client_inavailable), Toast.LENGTH_SHORT).show();
        } else if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, getString(R.string.network_error), Toast.LENGTH_LONG).show();
        } else {
            progressDialog = ProgressDialog.show(this, getString(R.string.hint), getString(R.string.start_qq), true, true);
            startPlatformLogin(Wechat.NAME);
        }
    }

    /**
     * The listener is set before loginWithPlatform so results come back to onLogin or
     * onLoginCancel on this activity.
     */
    void startPlatformLogin(String platformName) {
        loginHelper.setPlatform(platformName);
        loginHelper.setListener(this);
        loginHelper.loginWithPlatform();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);

        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);

        //init login helper
        loginHelper = new ThirdPartyLoginHelper();

        initViews();
    }

    private void initViews() {
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setText(R.string.login);

        // Without LinkMovementMethod the links in the protocol text would not respond to taps.
        mTvProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        // Both link targets are built from the base_web_url resource and substituted into the
        // crazy_panda_protocol format string.
        String agreementSrc = getString(R.string.base_web_url) + "article/agreement";
        String privacySrc = getString(R.string.base_web_url) + "article/privacy";
        //《用户协议》 《隐私条款》
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24 and above the parsed text is appended to whatever the view already holds;
            // the older branch uses the one-argument fromHtml and replaces the text instead.
            mTvProtocol.append(Html.fromHtml(getString(R.string.crazy_panda_protocol, agreementSrc, privacySrc)
                    , Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTvProtocol.setText(Html.fromHtml(getString(R.string.crazy_panda_protocol, agreementSrc, privacySrc)));

        }

        mPhoneNumET.addTextChangedListener(new LoginPhoneTextWatcher(this));
        mPwdET.addTextChangedListener(new LoginInputTextWatcher(this));
    }

    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);

        // Dismissing a dialog that is still showing avoids leaking its window when the activity is
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
        super.onDestroy();
    }

    @OnClick(R.id.iv_back)
    void onExit() {
        finish();
    }

    @Override
    public void onLogin(String platform, UserInfo userInfo) {
        // A null userInfo means the platform login failed, so the dialog is hidden and a toast is
        // shown. Otherwise the same dialog switches to the logging-in message while the user info
        // goes to the server along with the platform name.
        if (userInfo == null) {
            progressDialog.hide();
            Toast.makeText(this, R.string.login_failed, Toast.LENGTH_SHORT).show();
        } else {
            progressDialog.setMessage(getString(R.string.loging));
            new ThirdLoginRequest(this).doRequest("100", platform, userInfo)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new LoginRequestSubscriber(this));
        }
    }

    @Override
    public void onLoginCancel() {
        progressDialog.hide();
    }

    @OnClick({R.id.bt_login, R.id.tv_forget_pwd, R.id.tv_register})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                doLogin();
                break;
            case R.id.tv_forget_pwd:
                //忘记密码
                Intent intent = new Intent();
                intent.setClass(this, ResetPwdActivity.class);
                startActivity(intent);
                // Both links close the login screen after starting the next one, so pressing back
                // there does not return here.
                finish();
                break;
            case R.id.tv_register:
                //去注册
                Intent intent2 = new Intent();
                intent2.setClass(this, RegisterActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }

    /**
     * Filled by validateInput and read by doLogin.
     */
    private String phone;
    private String password;

    private boolean validateInput() {
        // Dashes are stripped before validation, so 123-4567-8901 is checked as 12345678901; what
        // counts as valid is decided in AccountUtils.
        phone = mPhoneNumET.getText().toString().replace("-", "");
        if (!AccountUtils.checkPhoneValid(phone)) {
            return false;
        }

        // The password is read only after the phone passes, so a failed phone check leaves
        // password holding the previous attempt's value.
        password = mPwdET.getText().toString();

        if (!AccountUtils.checkPwdValid(password)) {
            return false;
        }
        return true;
    }

    private void doLogin() {
        if (validateInput()) {
            showLoading(getString(R.string.loging), false, false);
            // delay holds each emitted result back by one second before it reaches the schedulers
            // and LoginResultSubscriber.
            new LoginApi(this).login(phone, password)
                    .delay(1, TimeUnit.SECONDS)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new LoginResultSubscriber(this));
        }
    }

}
