/*
 * Result handler for the mode switch command sent to the camera over IPC. It only routes the
 * outcome and keeps no state of its own; everything it touches lives on CameraActivity.
 */
package com.galledor.crazy.panda.camera;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

/**
 * Answer to a mode switch (setCurrentMode). The new mode is not stored locally: on success the
 * current mode, its id and bean are read back from the camera through cameraReadyRequest, which
 * ends in applyModeUi. On failure the pending change is dropped and the progress dialog closed.
 */
class ModeCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    ModeCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        if (success) {
            activity.cameraReadyRequest.request();
        } else {
            // Setting -1 means no change counts as pending any more. The dialog is closed only on
            // this failure path; on success it stays up through the read-back request.
            activity.pendingChangeType = -1;
            activity.showToast(activity.getString(R.string.setting_failed));
            // The dialog is checked for null and for being shown, since it may never have been
            // created or may already be closed.
            if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                activity.progressDialog.dismiss();
            }
        }
    }
}
