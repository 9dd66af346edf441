/*
 * Result callback for CameraActivity that, on success with a non-null ContinuousConfig, stores its
 * continuous value in continuousCount and shows it with the per-second unit in mCameraFpsTV;
 * failures show nothing.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;
import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.ContinuousConfig;

class FpsStatusCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    FpsStatusCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int code, boolean success, Object data, String msg) {
        // The cast runs before the success check, so a payload of another type throws
        // ClassCastException even on failure; null passes.
        ContinuousConfig config = (ContinuousConfig)data;
        if (success && config != null) {
            this.activity.continuousCount = config.getContinuous();
            this.activity.mCameraFpsTV.setText(config.getContinuous() + this.activity.getString(R.string.unit_per_second));
        }

    }
}
