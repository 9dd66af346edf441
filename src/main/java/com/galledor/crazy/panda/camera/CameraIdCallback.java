/*
 * Handles the reply that carries the camera's current mode id. On success it parses the id and
 * looks up the matching mode bean, then posts the pending change, applies the mode UI and starts
 * recording, in that order. A failed or empty reply reports a connection failure.
 */
package com.galledor.crazy.panda.camera;

import android.text.TextUtils;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.IdBean;

class CameraIdCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    CameraIdCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        IdBean idBean = (IdBean) object;
        if (success && idBean != null && !TextUtils.isEmpty(idBean.getId())) {
            // Integer.parseInt throws if the non-empty id is not a decimal integer.
            activity.currentModeId = Integer.parseInt(idBean.getId());
            activity.currentModeBean = activity.ipcHelper.getBeanById(activity.currentModeId);
            activity.postPendingChange();
            activity.applyModeUi();
            activity.startRecordingIfVideo();
        } else {
            activity.onIpcConnectFailed("");
            activity.pendingChangeType = -1;
        }
    }
}
