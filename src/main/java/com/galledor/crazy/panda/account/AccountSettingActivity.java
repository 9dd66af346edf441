/*
 * Shows the account settings screen: the logged-in user's phone number, masked, and two rows that
 * open the phone-change and password-change screens. initHeader runs in both onCreate and
 * onResume, so the number is read again from the application's login user info each time the
 * screen comes back to the foreground, for example after the phone-change screen closes.
 */
package com.galledor.crazy.panda.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.widget.HeaderBar;

public class AccountSettingActivity extends BaseActivity {

    @BindView(R.id.headerbar_account_setting)
    HeaderBar mHeaderbar;
    @BindView(R.id.tv_phone_num)
    TextView mPhoneNumTV;

    /**
     * Both rows share this handler and are told apart by view id; neither case finishes this
     * activity, so pressing back returns here.
     */
    @OnClick({R.id.layout_phone_num, R.id.layout_pwd})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_phone_num:
                Intent intent = new Intent();
                intent.setClass(this, ModifyPhoneNOActivity.class);
                startActivity(intent);
                break;
            case R.id.layout_pwd:
                Intent intent2 = new Intent();
                intent2.setClass(this, ModifyPwdActivity.class);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ButterKnife.bind(this);
        initHeader();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initHeader();
    }

    /**
     * Masks only 11-character numbers, keeping the first three and last four characters:
     * 12345678901 becomes 123****8901. An empty value or any other length leaves the view's text
     * unchanged, including a number shown earlier.
     */
    private void updatePhoneText(){
        String phone = CPApplication.getApp().getLoginUserInfo().getPhone();
        if (!TextUtils.isEmpty(phone) && phone.length() == 11) {
            mPhoneNumTV.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        }
    }

    private void initHeader() {
        mHeaderbar.setOnLeftClickListener(new FinishClickListener(this));

        updatePhoneText();
    }

}
