/*
 * Sets up the camera's sensor settings screen. Once the views are bound, initViews4 hides the
 * title divider, shows the sensor title in white, and starts a GetDataRequest that reports to a
 * SensorDataCallback holding this activity. onDestroy cancels that request. The height, compass
 * and acceleration TextViews are bound but never written in this class.
 */
package com.galledor.crazy.panda.camera;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import com.galledor.crazy.panda.ipc.request.GetDataRequest;

/**
 * 感应器
 *
 */
public class CameraSettingSensorActivity extends BaseIpcActivity {

    @BindView(R.id.vTitleDivider) public View mDivider;
    @BindView(R.id.tv_height) TextView mTvHeight;
    @BindView(R.id.tv_compass) TextView mTvCompass;
    @BindView(R.id.tv_acceleration) TextView mTvAcce;

    private GetDataRequest sensorRequest;

    @Override
    protected int initViews() {
        return R.layout.activity_camera_setting_sensor;
    }

    @Override
    protected void initViews4() {
        mDivider.setVisibility(View.GONE);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setText(R.string.sensor_setting);
        sensorRequest = new GetDataRequest(new SensorDataCallback(this));
        sensorRequest.request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // sensorRequest is assigned only in initViews4, so this cancel relies on that method
        // having run first.
        sensorRequest.cancel();
    }
}
