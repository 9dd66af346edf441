/*
 * Stores the reply as the activity's photo list. If both that list and the earlier mode list are
 * present, it builds a converter over the mode list, turns the photo entries into video entries
 * and sends the camera-ready request. If any piece is missing, it reports a connection failure.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.CameraInfoList;
import com.galledor.crazy.panda.util.IpcParamConverter;

class PhotoListCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    PhotoListCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        activity.photoListBean = (CameraInfoList) object;
        if (success && activity.modeListBean != null && activity.modeListBean.getList() != null
                && activity.photoListBean != null && activity.photoListBean.getList() != null) {
            // Each successful reply replaces any earlier converter.
            activity.ipcHelper = new IpcParamConverter(activity, activity.modeListBean.getList());
            activity.ipcHelper.parsePhotoBeanToVideoBean(activity.photoListBean.getList());
            activity.cameraReadyRequest.request();
        } else {
            activity.onIpcConnectFailed("");
        }
    }
}
