/*
 * Applies a continuous config reply to the video params fragment. mWheelSecond moves to the index
 * the helper derives from the continuous rate. The capacity list is kept in valueList for the
 * number wheel listener to read.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.ContinuousConfig;

class VideoParamsContinuousReturnListener implements IPCCommand.ResultCallback {

    final FragmentCameraVideoParams params;

    VideoParamsContinuousReturnListener(FragmentCameraVideoParams params) {
        this.params = params;
    }

    @Override
    public void onIPCReturn(int ipcId, boolean success, Object param, String errorMsg) {
        ContinuousConfig continuousConfig = (ContinuousConfig) param;
        // A failed or null reply keeps the old wheel position and leaves valueList as it was.
        if (!success || continuousConfig == null) {
            return;
        }
        params.mWheelSecond.setSelectedItemPosition(
                params.helper.parseContinuousRateToIndex(continuousConfig.getContinuous()));
        // valueList must be set before the number wheel reads it; until then selections are
        // ignored.
        params.valueList = continuousConfig.getContinuous_capacity();
    }
}
