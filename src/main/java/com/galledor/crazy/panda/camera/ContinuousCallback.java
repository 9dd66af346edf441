/*
 * Shows the continuous-shot rate from a ContinuousConfig reply in the first extra value label of
 * CameraSettingActivity, as the number followed by the per-second unit string.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.ContinuousConfig;

class ContinuousCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    ContinuousCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        ContinuousConfig bean = (ContinuousConfig) result;
        // Failures and null replies are ignored without a toast, leaving the label as it was.
        if (success && (bean != null)) {

            activity.mTvExtra1Value.setText(bean.getContinuous() + activity.getString(R.string.unit_per_second));
        }
    }
}
