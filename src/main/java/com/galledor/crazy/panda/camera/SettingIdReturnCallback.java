/*
 * Result callback that loads the current mode id. With success and a non-empty id it parses the
 * id, looks up the matching bean through parser.getBeanById and calls refreshParams. Otherwise it
 * shows a setting-failed toast, dismisses the progress dialog if it is showing, and finishes the
 * activity.
 */
package com.galledor.crazy.panda.camera;

import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;
import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.bean.IdBean;

class SettingIdReturnCallback implements IPCCommand.ResultCallback {
    final CameraSettingActivity activity;

    SettingIdReturnCallback(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIPCReturn(int code, boolean success, Object data, String msg) {
        IdBean currentId = (IdBean)data;
        if (success && currentId != null && !TextUtils.isEmpty(currentId.getId())) {
            // TextUtils.isEmpty only rules out null or an empty string, so a non-numeric id still
            // throws NumberFormatException here.
            this.activity.currentModeId = Integer.parseInt(currentId.getId());
            this.activity.currentBean = this.activity.parser.getBeanById(this.activity.currentModeId);
            this.activity.refreshParams();
        } else {
            this.activity.showToast(this.activity.getString(R.string.setting_failed));
            if (this.activity.progressDialog.isShowing()) {
                this.activity.progressDialog.dismiss();
            }

            this.activity.finish();
        }

    }
}
