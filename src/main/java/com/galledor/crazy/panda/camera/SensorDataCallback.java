/*
 * Result callback that, on success with a non-null SensorData, writes its altitude, direction and
 * g_sensor values as strings into mTvHeight, mTvCompass and mTvAcce. On failure the three views
 * keep their previous text and no message is shown.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.SensorData;

class SensorDataCallback implements IPCCommand.ResultCallback {
    final CameraSettingSensorActivity activity;

    SensorDataCallback(CameraSettingSensorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int code, boolean success, Object data, String msg) {
        SensorData sensor = (SensorData)data;
        if (success && sensor != null) {
            this.activity.mTvHeight.setText(String.valueOf(sensor.getAltitude()));
            this.activity.mTvCompass.setText(String.valueOf(sensor.getDirection()));
            this.activity.mTvAcce.setText(String.valueOf(sensor.getG_sensor()));
        }

    }
}
