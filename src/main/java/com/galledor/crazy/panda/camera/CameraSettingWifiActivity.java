/*
 * Shows and changes the camera's Wi-Fi settings. initViews4 attaches listeners to the password
 * field and the frequency checkbox, then builds a GetConfigRequest to read the current settings
 * and a SetParameterCommand to write them, and fires the read at once. The save button checks the
 * typed password and sends it through the command. Both requests are cancelled in onDestroy, and a
 * lost connection closes the screen.
 */
package com.galledor.crazy.panda.camera;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import com.galledor.crazy.panda.ipc.request.GetConfigRequest;
import com.galledor.crazy.panda.ipc.request.SetParameterCommand;

/**
 * 摄像头-wifi设置界面
 *
 */
public class CameraSettingWifiActivity extends BaseIpcActivity {

    @BindView(R.id.rl_focus) RelativeLayout mRlFocus;

    @BindView(R.id.tv_wifi_name)
    TextView mTvName;
    @BindView(R.id.chb_wifi_frequency)
    CheckBox mChbFrequency;
    @BindView(R.id.edt_wifi_pass)
    EditText mEdtPass;
    @BindView(R.id.btn_save)
    Button mBtnSave;
    @BindView(R.id.vTitleDivider) public View mDivider;  // 分割线

    private GetConfigRequest wifiQuery;
    SetParameterCommand wifiSetter;
    /**
     * saveRequested becomes true only when a valid password is sent. Both flags are reset to false
     * each time initViews4 runs.
     */
    boolean saveRequested;
    boolean passwordChanged;

    @Override
    protected int initViews() {
        return R.layout.activity_setting_wifi;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.wifi_settting);
    }

    @Override
    protected void initViews4() {
        saveRequested = false;
        passwordChanged = false;
        mTvTitle.setTextColor(Color.WHITE);
        mDivider.setVisibility(View.GONE);
        mEdtPass.addTextChangedListener(new WifiPasswordChangeListener(this));
        mChbFrequency.setOnCheckedChangeListener(new WifiFrequencyCheckListener(this));
        wifiQuery = new GetConfigRequest(new WifiInfoReturnListener(this));
        wifiSetter = new SetParameterCommand(new WifiModifyReturnListener(this));
        wifiQuery.request();
        // Puts focus on the rl_focus layout, so the screen does not start with focus on an input.
        mRlFocus.requestFocus();
    }

    /**
     * 保存wifi密码
     */
    @OnClick(R.id.btn_save)
    void onSavePassword() {
        // The text is trimmed before the check, so surrounding spaces neither count toward the
        // length nor get sent. Accepted lengths are 8 to 12 inclusive: "abc" (3) shows the format
        // toast and clears the field, while "abcdefgh" (8) is sent with setParams and request.
        String pass = mEdtPass.getText().toString().trim();
        if (TextUtils.isEmpty(pass)
                || pass.length() < 8
                || pass.length() > 12) {
            showToast(getString(R.string.wifi_pass_format));
            mEdtPass.setText("");
        } else {
            saveRequested = true;
            wifiSetter.setParams(1, pass);
            wifiSetter.request();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wifiQuery.cancel();
        wifiSetter.cancel();
    }

    @Override
    protected void onIpcConnectFailed(String module) {
        finish();
    }
}
