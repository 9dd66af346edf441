/*
 * Handles a mode-change reply. On failure it clears the pending change type to -1 and toasts the
 * reply's description; on success it applies the mode UI first and then posts the pending change.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class ErrorToastCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    ErrorToastCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        if (!success) {
            activity.pendingChangeType = -1;
            activity.showToast(description);
        } else {
            activity.applyModeUi();
            activity.postPendingChange();
        }
    }
}
