/*
 * Handles the reply carrying the current mode name. On success it stores the name, and if the
 * helper reports that mode as live it shows a toast and finishes the activity. The name is then
 * set as the parameter of the get-mode request, and that request is sent. A failed reply, or a
 * missing or empty name, reports a connection failure.
 */
package com.galledor.crazy.panda.camera;

import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.ModeBean;

class ModeLoadCallback implements IPCCommand.ResultCallback {
    final CameraActivity activity;

    ModeLoadCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int requestId, boolean success, Object object, String description) {
        ModeBean modeBean = (ModeBean) object;
        if (success && modeBean != null && !TextUtils.isEmpty(modeBean.getMode())) {
            activity.currentModeName = modeBean.getMode();

            if (activity.ipcHelper.isLive(activity.currentModeName)) {
                activity.showToast(activity.getString(R.string.preview_inlive));
                activity.finish();
            }

            activity.getModeRequest.setParams(activity.currentModeName);
            activity.getModeRequest.request();
        } else {
            activity.onIpcConnectFailed("");
        }
    }
}
