/*
 * Handles a pick from fovItems by mapping the display text to a device value and asking the parser
 * for a video bean with that field of view for the current bean and mode. If none is found it
 * shows an unknown-error toast and changes nothing; otherwise it shows the progress dialog, makes
 * that bean current, copies its id into currentModeId, and sends mode and id through sizeRequest.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

import cn.com.galledor.crazy.panda.R;
import com.galledor.crazy.panda.ipc.service.bean.IpcVideoBean;

class FovSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    FovSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String displayFov = (String) this.activity.fovItems[which];
        String ipcFov = this.activity.parser.parseIpcFovFromDisplayFov(displayFov);
        IpcVideoBean newFov = this.activity.parser.searchNewFov(this.activity.currentBean, this.activity.currentMode, ipcFov);
        if (newFov == null) {
            this.activity.showToast(this.activity.getString(R.string.unknown_error));
        } else {
            this.activity.progressDialog.show();
            this.activity.currentBean = newFov;
            // currentModeId has to be updated before setParams, because the id sent is read back
            // from this field as a string.
            this.activity.currentModeId = this.activity.currentBean.getId();
            this.activity.sizeRequest.setParams(this.activity.currentMode, String.valueOf(this.activity.currentModeId));
            this.activity.sizeRequest.request();
        }

    }
}
