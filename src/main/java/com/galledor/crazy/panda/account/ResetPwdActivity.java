/*
 * Resets a forgotten password: the user enters a phone number, requests a verification code, then
 * submits the code with a new password through ResetPwdApi, whose response goes to
 * ResetPwdSubscriber. autoLogin sends the same phone and password to LoginApi, so it depends on
 * validateInput having filled those fields. The request-code view is disabled when a code is asked
 * for. A CountdownHandler, sharing countdownSeconds and codeRequested with the activity, counts
 * down once per second until the view is enabled again.
 */
package com.galledor.crazy.panda.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.api.LoginApi;
import com.galledor.crazy.panda.account.api.ResetPwdApi;
import com.galledor.crazy.panda.account.api.VcodeApi;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class ResetPwdActivity extends BaseActivity {

    @BindView(R.id.et_phone_num)
    EditText mPhoneNumET;
    @BindView(R.id.et_identify_code)
    EditText mIdentifyCodeET;
    @BindView(R.id.tv_request_identify_code)
    TextView mRequestIdentifyCodeTV;
    @BindView(R.id.et_pwd)
    EditText mPwdET;

    /**
     * Written only by validateInput, with hyphens removed; read by both the reset call and
     * autoLogin.
     */
    private String phone;
    private String identifyCode;
    private String password;

    /**
     * Used by onDestroy and by each countdown tick to repost.
     */
    CountdownHandler handler;
    /**
     * Remaining seconds, 0 when idle; a non-zero value with codeRequested set blocks another
     * request.
     */
    public int countdownSeconds;
    boolean codeRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ButterKnife.bind(this);

        handler = new CountdownHandler(this);

        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes any queued countdown tick so the handler stops touching views of a destroyed
        // activity.
        handler.removeMessages(10001);
    }

    private void initViews() {
        mPhoneNumET.addTextChangedListener(new ResetPwdPhoneWatcher(this));
        mPwdET.addTextChangedListener(new ResetPwdPwdWatcher(this));
    }

    private void attemptResetPwd() {
        if (validateInput()) {
            //增加请求loading
            showLoading(getString(R.string.resetting_pwd), false, false);

            // Holds each emitted response back one second before ResetPwdSubscriber gets it.
            new ResetPwdApi(this).resetPwd(phone, password, identifyCode)
                    .delay(1, TimeUnit.SECONDS)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new ResetPwdSubscriber(this));
        }
    }

    /**
     * Uses the phone and password stored by the last successful validateInput; before
     * validateInput has run, both are still null.
     */
    final void autoLogin() {
        new LoginApi(this).login(phone, password)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new ResetPwdLoginSubscriber(this));
    }

    private boolean validateInput() {
        // Checks run in order phone, code, password, each only after the previous passed; a
        // failure leaves the later fields at their earlier values.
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
        // Reads the field directly, so a code can be asked for before any submit.
        String phoneNum = mPhoneNumET.getText().toString().replace("-", "");
        if (AccountUtils.checkPhoneValid(phoneNum)) {
            // A repeat tap is ignored only while the countdown from an earlier request is above 0.
            if (countdownSeconds != 0 && codeRequested) {
                return;
            }
            codeRequested = true;
            // Disabled before the call so extra taps are not delivered; the final countdown tick
            // enables it again.
            mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#b4b9ba"));
            mRequestIdentifyCodeTV.setEnabled(false);

            new VcodeApi(this).getVcode("", phoneNum, "2")
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new ResetPwdVCodeSubscriber(this));
        }
    }

    @OnClick({R.id.tv_request_identify_code, R.id.bt_commit, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_request_identify_code:
                requestIdentifyCode();
                break;
            case R.id.bt_commit:
                attemptResetPwd();
                break;
        }
    }

    public static class CountdownHandler extends Handler {

        /**
         * Weak so delayed messages in the queue do not retain a finished activity; ticks after it
         * is gone do nothing.
         */
        private WeakReference<ResetPwdActivity> activityRef;

        public CountdownHandler(ResetPwdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final ResetPwdActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 10001:
                    // With countdownSeconds at 60, the following ticks show 59 down to 1, one
                    // second apart, and the tick after 1 resets it to 0 and enables the view; 0 or
                    // less resets at once.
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
                        activity.handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
