/*
 * Lets the signed-in user change the password: the phone number comes from the logged-in user and
 * is only shown, while the verification code and new password are typed in. Tapping the request
 * view checks the shown number, disables the view and asks VcodeApi for a code. Tapping commit
 * checks code and password and sends them with the phone through ModifyPwdApi. A CountdownHandler
 * shares countdownSeconds and codeRequested with the activity and steps a once-per-second
 * countdown on the request view until it can be tapped again.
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

import com.galledor.crazy.panda.account.api.ModifyPwdApi;
import com.galledor.crazy.panda.account.api.VcodeApi;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

/**
 * @ClassName: ModifyPwdActivity
 * @Description: 修改密码
 */
public class ModifyPwdActivity extends BaseActivity {

    @BindView(R.id.headerbar_modify_pwd)
    HeaderBar mHeaderbar;
    @BindView(R.id.tv_phone_num)
    TextView mPhoneNumTV;
    @BindView(R.id.et_identify_code)
    EditText mIdentifyCodeET;
    @BindView(R.id.et_pwd)
    EditText mPwdET;
    @BindView(R.id.tv_request_identify_code)
    TextView mRequestIdentifyCodeTV;

    /**
     * Phone number of the logged-in user, set once in onCreate and sent unchanged with the modify
     * request.
     */
    private String phone;

    /**
     * Filled by validateInput; each is updated only when every earlier check passed, so after a
     * failed check the later ones keep the values from the previous attempt.
     */
    private String password;
    private String identifyCode;

    /**
     * Messages with what 10001 sent to this handler drive the countdown.
     */
    CountdownHandler handler;
    /**
     * Seconds left on the countdown, 0 when none is running; the handler decrements it and sets it
     * to 0 at the end.
     */
    public int countdownSeconds;
    /**
     * Set once a code has been requested; together with a non-zero countdownSeconds it blocks a
     * second request.
     */
    boolean codeRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_pwd);
        ButterKnife.bind(this);

        // Must exist before any click or onDestroy, since both the countdown and onDestroy use it.
        handler = new CountdownHandler(this);

        phone = CPApplication.getApp().getLoginUserInfo().getPhone();

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops any queued countdown tick so no message touches the views after the activity is
        // gone.
        handler.removeMessages(10001);
    }

    private void initViews() {
        mHeaderbar.setOnLeftClickListener(new ModifyPwdBackClickListener(this));
        mPhoneNumTV.setText(phone);
        mPwdET.addTextChangedListener(new PwdTextWatcher(this));
    }

    private void attemptModifyPwd() {
        if (validateInput()) {
            //增加请求loading
            showLoading(getString(R.string.modifying_pwd), false, false);

            // The one-second delay holds each emitted response back before ModifyPwdSubscriber
            // receives it.
            new ModifyPwdApi(this).modifyPwd(phone, password, identifyCode)
                    .delay(1, TimeUnit.SECONDS)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new ModifyPwdSubscriber(this));
        }
    }

    private boolean validateInput() {
        // Short-circuit chain: the code is checked first and the password is read only if the code
        // passes, so when the code check fails the password is neither read nor checked.
        boolean success = false;
        identifyCode = mIdentifyCodeET.getText().toString();
        if (AccountUtils.checkVCodeValid(identifyCode)) {
            password = mPwdET.getText().toString();
            if (AccountUtils.checkPwdValid(password)) {
                success = true;
            }
        }
        return success;
    }

    private void requestIdentifyCode() {
        // Hyphens are stripped so a displayed value such as 123-456 reaches the validator as
        // 123456.
        String phoneNum = mPhoneNumTV.getText().toString().replace("-", "");
        if (AccountUtils.checkPhoneValid(phoneNum)) {
            // Ignores the tap only while a countdown from an earlier request is still above 0; in
            // any other state the request goes ahead.
            if (countdownSeconds != 0 && codeRequested) {
                return;
            }
            codeRequested = true;
            // The view is recoloured and disabled before the call so repeated taps fire no more
            // requests; the final countdown tick restores the colour and enables it again.
            mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#787878"));
            mRequestIdentifyCodeTV.setEnabled(false);

            new VcodeApi(this).getVcode("", phoneNum, "2")
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new ModifyPwdVCodeSubscriber(this));
        }
    }

    @OnClick({R.id.tv_request_identify_code, R.id.bt_commit})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_request_identify_code:
                requestIdentifyCode();
                break;
            case R.id.bt_commit:
                attemptModifyPwd();
                break;
        }
    }

    public static class CountdownHandler extends Handler {

        /**
         * Weak so delayed messages waiting in the queue do not keep a finished activity in memory;
         * ticks that arrive after it is collected are ignored.
         */
        private WeakReference<ModifyPwdActivity> activityRef;

        public CountdownHandler(ModifyPwdActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            final ModifyPwdActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 10001:
                    // Trace from countdownSeconds 3: the first tick shows 2 and reposts, the
                    // second shows 1 and reposts, the third sees 1, sets 0, restores the label and
                    // enables the view. A value of 0 or below resets at once.
                    if (activity.countdownSeconds <= 1) {
                        activity.countdownSeconds = 0;
                        activity.mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#333333"));
                        activity.mRequestIdentifyCodeTV.setText(activity.getString(R.string.request_identify_code));
                        activity.mRequestIdentifyCodeTV.setEnabled(true);
                    } else {
                        activity.countdownSeconds--;
                        activity.mRequestIdentifyCodeTV.setText(activity.getString(R.string.re_request_identify_code, activity.countdownSeconds));
                        //循环发送消息
                        Message message = new Message();
                        message.what = 10001;
                        // Schedules the next tick one second later; the loop ends only through the
                        // branch above or onDestroy removing the message.
                        activity.handler.sendMessageDelayed(message, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
