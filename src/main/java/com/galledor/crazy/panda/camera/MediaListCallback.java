/*
 * Stores the reply as the activity's mode list, even when it is null or the call failed. With a
 * successful, non-null list it sends the settings request next; otherwise it reports a connection
 * failure. PhotoListCallback reads this stored list later.
 */
package com.galledor.crazy.panda.camera;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.PagedList;

class MediaListCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    MediaListCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        activity.modeListBean = (PagedList) object;
        if (success && activity.modeListBean != null && activity.modeListBean.getList() != null) {
            activity.settingsRequest.request();
        } else {
            activity.onIpcConnectFailed("");
        }

    }
}
