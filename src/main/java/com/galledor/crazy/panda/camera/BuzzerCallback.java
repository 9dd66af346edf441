/*
 * Fills the buzzer row of CameraSettingActivity from a BuzzerConfig reply. It caches the parser's
 * buzzer choices and shows the current value as display text.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.BuzzerConfig;

class BuzzerCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    BuzzerCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        BuzzerConfig bean = (BuzzerConfig) result;
        // A null bean is treated like a failure, so the error text is shown and neither
        // buzzerItems nor the label is touched.
        if (!success || (bean == null)) {
            activity.showToast(error);
        } else {
            activity.buzzerItems = activity.parser.getBuzzerArray();
            activity.mTvBuzzer.setText(activity.parser.parseBuzzerToDisplay(bean.getBuzzer()));
        }
    }
}
