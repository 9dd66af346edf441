/*
 * Takes an SD card status reply, stores it in the shot fragment and refreshes the remaining text.
 * A failed or null reply leaves the earlier status in place.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.SdCardStatus;

class ShotInfoReturnListener implements IPCCommand.ResultCallback {

    final FragmentCameraShot shot;

    ShotInfoReturnListener(FragmentCameraShot shot) {
        this.shot = shot;
    }

    @Override
    public void onIPCReturn(int ipcId, boolean success, Object param, String errorMsg) {
        // The cast comes before the success check, so param must be an SdCardStatus or null.
        SdCardStatus sdCardStatus = (SdCardStatus) param;
        if (!success || sdCardStatus == null) {
            return;
        }
        shot.sdInfo = sdCardStatus;
        shot.updateRemainingText();
    }
}
