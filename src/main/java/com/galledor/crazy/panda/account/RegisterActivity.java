/*
 * Registers a new account by phone: the user types a number, requests a verification code, enters
 * the code and a password, and submits. requestIdentifyCode and validateInput both strip hyphens
 * from the typed number and check it with AccountUtils; validateInput also checks code and
 * password before RegisterApi is called, and its result goes to RegisterSubscriber. A
 * CountdownHandler shares countdownSeconds and codeRequested with the activity to run a
 * once-per-second countdown on the request view after a code is asked for. The screen also shows
 * agreement text with clickable links and a shortcut to the login screen.
 */
package com.galledor.crazy.panda.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.api.RegisterApi;
import com.galledor.crazy.panda.account.api.VcodeApi;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.et_phone_num)
    EditText mPhoneNumET;

    @BindView(R.id.tv_request_identify_code)
    TextView mRequestIdentifyCodeTV;

    @BindView(R.id.et_identify_code)
    EditText mIdentifyCodeET;

    @BindView(R.id.et_pwd)
    EditText mPwdET;

    @BindView(R.id.bt_register)
    Button btRegister;

    @BindView(R.id.tv_login)
    TextView mLoginTV;

    @BindView(R.id.tv_protocol)
    TextView mProtocolTV;

    /**
     * Used by onDestroy and by every countdown tick to repost itself.
     */
    CountdownHandler handler;
    /**
     * Remaining countdown seconds, 0 when idle; decremented by CountdownHandler.
     */
    public int countdownSeconds;
    /**
     * Set when a code is requested; with a non-zero countdown it blocks another request.
     */
    boolean codeRequested;

    /**
     * Set only by validateInput with hyphens removed, then passed to RegisterApi.
     */
    private String phone;

    private String password;

    private String identifyCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

        handler = new CountdownHandler(this);

        initViews();

    }

    private void initViews() {
        // Without LinkMovementMethod the links produced by Html.fromHtml are drawn but do not
        // react to taps.
        mProtocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        // Both link targets are built from the same base web URL resource and filled into the
        // protocol string as its two format arguments.
        String service = getString(R.string.base_web_url) + "article/agreement";
        String privacy = getString(R.string.base_web_url) + "article/privacy";
        // From Android N on, the flagged fromHtml is used and its result is appended to any text
        // the view already has; older versions use the one-argument form and replace the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProtocolTV.append(Html.fromHtml(getString(R.string.crazy_panda_protocol, service, privacy), Html
                    .FROM_HTML_MODE_LEGACY));
        } else {
            mProtocolTV.setText(Html.fromHtml(getString(R.string.crazy_panda_protocol, service, privacy)));
        }

        mPhoneNumET.addTextChangedListener(new RegisterPhoneWatcher(this));
        mPwdET.addTextChangedListener(new RegisterPwdWatcher(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending countdown tick so nothing updates the views after destruction.
        handler.removeMessages(10001);
    }

    @OnClick({R.id.iv_back, R.id.tv_request_identify_code, R.id.bt_register, R.id.tv_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_request_identify_code:
                requestIdentifyCode();
                break;
            // Opens the login screen and finishes this one, so backing out of login does not
            // return here.
            case R.id.tv_login:
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_register:
                attemptRegister();
                break;
        }
    }

    private void attemptRegister() {
        if (validateInput()) {
            //增加请求loading
            showLoading(getString(R.string.registering), false, false);

            // The first argument is passed as null; the one-second delay holds each emitted
            // response back before RegisterSubscriber receives it.
            new RegisterApi(this).registerByPhone(null, phone, password, identifyCode)
                    .delay(1, TimeUnit.SECONDS)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new RegisterSubscriber(this));
        }
    }

    private boolean validateInput() {
        // Each check runs only if the previous one passed; an invalid phone returns false with
        // identifyCode and password left from the last attempt.
        boolean success = false;
        phone = mPhoneNumET.getText().toString().replace("-", "");
        if (AccountUtils.checkPhoneValid(phone)) {
            identifyCode = mIdentifyCodeET.getText().toString();
            if (AccountUtils.checkVCodeValid(identifyCode)) {
                password = mPwdET.getText().toString();
                if (AccountUtils.checkPwdValid(password)) {
                    success = true;
                }
            }
        }
        return success;
    }

    private void requestIdentifyCode() {
        // Reads the number straight from the field rather than the phone member, so a code can be
        // requested before validateInput has ever run.
        String phoneNum = mPhoneNumET.getText().toString().replace("-", "");
        if (AccountUtils.checkPhoneValid(phoneNum)) {
            // Blocks a repeat request only while a countdown started by an earlier request is
            // still above 0.
            if (countdownSeconds != 0 && codeRequested) {
                return;
            }
            codeRequested = true;
            // Recoloured and disabled before the call so further taps are not delivered; the
            // handler's final tick re-enables it.
            mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#b4b9ba"));
            mRequestIdentifyCodeTV.setEnabled(false);

            new VcodeApi(this).getVcode("", phoneNum, "1")
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new RegisterVCodeSubscriber(this));

        }
    }

    public static class CountdownHandler extends Handler {

        /**
         * Weak so queued delayed messages cannot keep a finished activity in memory; once it is
         * collected, a tick does nothing.
         */
        private WeakReference<RegisterActivity> activityRef;

        public CountdownHandler(RegisterActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final RegisterActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 10001:
                    // From countdownSeconds 2: the first tick shows 1 and reposts, the next finds
                    // 1, sets 0, restores the label colour and text and enables the view.
                    if (activity.countdownSeconds <= 1) {
                        activity.countdownSeconds = 0;
                        activity.mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#ffffff"));
                        activity.mRequestIdentifyCodeTV.setText(activity.getString(R.string.request_identify_code));
                        activity.mRequestIdentifyCodeTV.setEnabled(true);
                    } else {
                        activity.countdownSeconds--;
                        activity.mRequestIdentifyCodeTV.setText(activity.getString(R.string.re_request_identify_code, activity.countdownSeconds));
                        //循环发送消息
                        Message message = new Message();
                        message.what = 10001;
                        // Next tick one second later; the loop stops only through the branch above
                        // or removeMessages in onDestroy.
                        activity.handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
