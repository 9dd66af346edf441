/*
 * On a successful, non-null status reply, finds the fragment tagged "shot" and passes the status
 * to it; failed replies leave that fragment unchanged. The cast requires that tag to hold a
 * FragmentCameraShot.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.RecordStatus;

class ShotStatusCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    ShotStatusCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        RecordStatus status = (RecordStatus) object;
        if (success && status != null) {
            FragmentCameraShot shot = (FragmentCameraShot) activity.getSupportFragmentManager().findFragmentByTag("shot");
            shot.updateStatus(status);
        }
    }
}
