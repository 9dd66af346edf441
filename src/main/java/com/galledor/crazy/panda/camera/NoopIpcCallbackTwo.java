/*
 * Result callback with an empty body: every reply is dropped whatever its outcome, and the held
 * activity is unused.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;

class NoopIpcCallbackTwo implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    NoopIpcCallbackTwo(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
    }
}
