/*
 * Fills the anti-flicker row of CameraSettingActivity from a ParamCapacity reply. It writes the
 * current value as display text and stores the parser's supported choices in antiFlickerItems.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.ParamCapacity;

class FlickerCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    FlickerCallback(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int flag, boolean success, Object result, String error) {
        ParamCapacity bean = (ParamCapacity) result;
        // On failure or a null bean nothing is shown or stored, so antiFlickerItems keeps its
        // previous value.
        if (success && (bean != null)) {
            activity.mTvFlicker.setText(activity.parser.parseAntiFlickerToDisplay(bean.getValue()));
            activity.antiFlickerItems = activity.parser.getSupportedAnti();
        }
    }
}
