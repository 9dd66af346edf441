/*
 * Fills in the total duration labels from a video settings reply. It sets the recording total and,
 * through framesToSeconds, the output total, each prefixed with a slash.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.VideoSettings;
import com.galledor.crazy.panda.util.MiscUtils;

class ShotTotalReturnListener implements IPCCommand.ResultCallback {

    final FragmentCameraShot shot;

    ShotTotalReturnListener(FragmentCameraShot shot) {
        this.shot = shot;
    }

    @Override
    public void onIPCReturn(int ipcId, boolean success, Object param, String errorMsg) {
        // The field is assigned before the check, so even a failed reply replaces recordConfig
        // with whatever param held.
        shot.recordConfig = (VideoSettings) param;
        if (!success || shot.recordConfig == null) {
            return;
        }
        shot.mTvTotalValue.setText("/" + MiscUtils.parseSecondsToHHMMSS(shot.recordConfig.getRecord_duration()));
        shot.mTvOutPutTotal.setText("/" +
                MiscUtils.parseSecondsToMMSS(shot.framesToSeconds(shot.recordConfig.getRecord_duration())));
    }
}
