/*
 * Lets the user pick an hour and a minute on two wheel pickers, then hands the chosen positions
 * back to the screen that opened it. The starting positions come from the HOUR_INDEX and
 * MINUTE_INDEX extras. finish() returns the same two keys with RESULT_OK, so the caller gets
 * positions in the IpcParamConverter lists rather than time values.
 */
package com.galledor.crazy.panda.camera;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import butterknife.BindView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import com.galledor.crazy.panda.util.IpcParamConverter;
import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

/**
 * 摄像头-拍摄-拍摄时间 设置界面
 *
 */
public class CameraSettingTimeActivity extends BaseIpcActivity {

    @BindView(R.id.picker_hour)  WheelPicker mWheelHour;
    @BindView(R.id.picker_minute)  WheelPicker mWheelMinute;
    @BindView(R.id.vTitleDivider) public View mDivider;

    /**
     * These are positions within the hour and minute wheel data. Both start at 0; when an intent
     * is present they take the passed extras, and each falls back to 0 if its extra is missing.
     */
    int hourIndex = 0, minuteIndex = 0;

    protected IpcParamConverter delayProvider;

    @Override
    protected int initViews() {
        return R.layout.activity_setting_time_picker;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_record_time);
    }

    @Override
    protected void initViews4() {
        overridePendingTransition(R.anim.in_from_right, android.R.anim.slide_in_left);
        mDivider.setVisibility(View.GONE);
        delayProvider = new IpcParamConverter(this, null);
        Intent intent = getIntent();
        if (intent != null) {
            hourIndex = intent.getIntExtra("HOUR_INDEX", 0);
            minuteIndex = intent.getIntExtra("MINUTE_INDEX", 0);
        }
        mTvTitle.setTextColor(Color.WHITE);
        // The data is loaded before the positions are set, so hourIndex and minuteIndex point into
        // lists that are already filled.
        mWheelHour.setData(delayProvider.getSupportedDelayHours());
        mWheelMinute.setData(delayProvider.getSupportedDelayMinute());
        mWheelHour.setOnItemSelectedListener(new TimeHourSelectListener(this));
        mWheelMinute.setOnItemSelectedListener(new TimeMinuteSelectListener(this));
        mWheelHour.setSelectedItemPosition(hourIndex);
        mWheelMinute.setSelectedItemPosition(minuteIndex);
    }

    @Override
    public void finish() {
        // 返回当前选项，供其他界面选择
        Intent intent = new Intent();
        intent.putExtra("HOUR_INDEX", hourIndex);
        intent.putExtra("MINUTE_INDEX", minuteIndex);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    protected void onIpcConnectFailed(String module) {
        // Leaving because of a lost connection still goes through the overridden finish(), so the
        // caller receives RESULT_OK with the current indices.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
