/*
 * Handles the SD state reply for ChooseAlbumActivity. A status of 0 starts the media count and
 * list requests and clears sdCardMissing. Any other status shows the no-SD-card text and sets the
 * flag, which blocks the camera row. A failed or null reply changes nothing.
 */
package com.galledor.crazy.panda.album;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.SdCardStatus;

class ChooseAlbumIpcCallback implements IPCCommand.ResultCallback {
    final ChooseAlbumActivity activity;

    ChooseAlbumIpcCallback(ChooseAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int command, boolean success, Object returnObject, String msg) {
        SdCardStatus status = (SdCardStatus) returnObject;
        if (!success || status == null) {
            return;
        }
        if (status.getStatus() == 0) {
            activity.initViews();
            activity.requestCameraParams();
            activity.sdCardMissing = false;
        } else {
            activity.cameraStatusText.setText(activity.getString(R.string.album_cam_no_sd_card));
            activity.sdCardMissing = true;
        }
    }
}
