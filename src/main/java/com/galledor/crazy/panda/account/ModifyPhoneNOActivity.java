/*
 * Screen for changing the account phone number with a verification code. requestIdentifyCode asks
 * VcodeApi to send a code to the typed number and disables the request text. CountdownHandler
 * counts requestCountdown down once a second through delayed messages and re-enables that text at
 * the end. submit validates the number and code into fields and sends them through ModifyPhoneApi.
 * Results arrive in subscribers built with this activity, and the handler reads and writes
 * requestCountdown and the request view directly.
 */
package com.galledor.crazy.panda.account;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.api.ModifyPhoneApi;
import com.galledor.crazy.panda.account.api.VcodeApi;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class ModifyPhoneNOActivity extends BaseActivity {

    /**
     * Seconds left before another code can be requested; 0 means no countdown is running. In this
     * file it is only decreased, or reset to 0, by CountdownHandler.
     */
    public int requestCountdown;
    CountdownHandler countdownHandler;
    String phoneNum;
    /**
     * Becomes true on the first request and is never cleared in this file.
     */
    boolean requestSent;
    private String identifyCode;

    @BindView(R.id.headerbar_modify_phone)
    HeaderBar mHeaderbar;
    @BindView(R.id.tv_phone_no)
    TextView mPhoneTV;
    @BindView(R.id.tv_request_identify_code)
    TextView mRequestIdentifyCodeTV;
    @BindView(R.id.et_phone_num)
    EditText mPhoneNumET;
    @BindView(R.id.et_identify_code)
    EditText mIdentifyCodeET;

    @OnClick({R.id.tv_request_identify_code, R.id.bt_commit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_request_identify_code:
                requestIdentifyCode();
                break;
            case R.id.bt_commit:
                submit();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        ButterKnife.bind(this);
        countdownHandler = new CountdownHandler(this);
        initViews();
    }

    private void initViews() {
        mHeaderbar.setOnLeftClickListener(new ModifyPhoneBackClickListener(this));

        String phoneNo = CPApplication.getApp().getLoginUserInfo().getPhone();
        // Unlike the settings screen, the text is always set: an 11-character number is masked to
        // the 123****8901 form, and anything else, including an empty value, is shown unmasked.
        if (!TextUtils.isEmpty(phoneNo) && phoneNo.length() == 11) {
            phoneNo = phoneNo.substring(0, 3) + "****" + phoneNo.substring(7);
        }
        mPhoneTV.setText(getString(R.string.curr_phone_num, phoneNo));
        mPhoneNumET.addTextChangedListener(new ModifyPhoneTextWatcher(this));
    }

    private void submit() {
        if (validateInputs()) {
            showLoading(getString(R.string.modifying_phone), false, false);
            new ModifyPhoneApi(this).modifyPhoneNO(phoneNum, identifyCode)
                    .delay(1, TimeUnit.SECONDS)
                    .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                    .subscribe(new ModifyPhoneResultSubscriber(this));
        }
    }

    private boolean validateInputs() {
        //1.validate phone num
        phoneNum = mPhoneNumET.getText().toString().replace("-", "");
        // Same rule as login: dashes are removed before AccountUtils checks the number, and the
        // code field is read only after the number passes.
        if (!AccountUtils.checkPhoneValid(phoneNum)) {
            return false;
        }

        //2.validate vcode
        identifyCode = mIdentifyCodeET.getText().toString();

        if (!AccountUtils.checkVCodeValid(identifyCode)) {
            return false;
        }
        return true;
    }

    private void requestIdentifyCode() {
        String phone = mPhoneNumET.getText().toString().replace("-", "");
        if (AccountUtils.checkPhoneValid(phone)) {
            // Before the first send, requestSent is false, so the request goes out whatever the
            // countdown is; after that it goes out only when requestCountdown is 0. An invalid
            // number does nothing.
            if (requestCountdown == 0 || !requestSent) {//发送验证码
                requestSent = true;

                //设置“获得验证码”文本颜色、状态
                mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#787878"));
                // A disabled view receives no clicks, so repeat taps stop here; in this file only
                // CountdownHandler enables it again.
                mRequestIdentifyCodeTV.setEnabled(false);

                new VcodeApi(this).getVcode("", phone, "1")
                        .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                        .subscribe(new VCodeRequestSubscriber(this));
            }
        }
    }

    /**
     * A static nested class holding a weak reference, so delayed countdown messages queued on it
     * do not keep a finished activity alive; once the activity is collected, messages are dropped.
     */
    public static class CountdownHandler extends Handler {

        private WeakReference<ModifyPhoneNOActivity> activityRef;

        public CountdownHandler(ModifyPhoneNOActivity act) {
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            ModifyPhoneNOActivity act = activityRef.get();
            if (act == null) {
                return;
            }
            switch (msg.what) {
                case 10001:
                    // Each message either finishes or decrements and reposts itself one second
                    // later. Starting from 3, the text shows 2, then 1, and the third message
                    // resets the count to 0, restores the request text and enables the view.
                    if (act.requestCountdown <= 1) {
                        act.requestCountdown = 0;
                        //设置“获得验证码”文本颜色、状态
                        act.mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#333333"));
                        act.mRequestIdentifyCodeTV.setText(act.getString(R.string.request_identify_code));
                        act.mRequestIdentifyCodeTV.setEnabled(true);
                    } else {
                        act.requestCountdown--;
                        act.mRequestIdentifyCodeTV.setText(act.getString(R.string.re_request_identify_code
                                , act.requestCountdown));
                        // A fresh Message is built because the delivered one is recycled once
                        // handleMessage returns.
                        Message newMsg = new Message();
                        newMsg.what = 10001;
                        act.countdownHandler.sendMessageDelayed(newMsg, 1000);//1s
                    }
                    break;
            }
        }
    }
}
