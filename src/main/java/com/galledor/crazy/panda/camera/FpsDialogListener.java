/*
 * Applies a frame-rate choice from a list dialog in CameraSettingActivity. The parser finds the
 * video bean for the current mode that has the selected rate, and that bean's id is sent with
 * sizeRequest.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.service.bean.IpcVideoBean;

class FpsDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    FpsDialogListener(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String selected = (String) activity.fpsItems[which];

        IpcVideoBean targetBean = activity.parser.searchNewFPS(activity.currentBean, activity.currentMode, selected);
        // If no bean matches, an unknown-error toast is shown and neither currentBean nor the
        // progress dialog changes.
        if (targetBean == null) {
            activity.showToast(activity.getString(R.string.unknown_error));
            return;
        }
        activity.progressDialog.show();
        // currentBean and currentModeId are updated before the request is sent, so they hold the
        // new choice even if the device later rejects it.
        activity.currentBean = targetBean;
        activity.currentModeId = activity.currentBean.getId();
        activity.sizeRequest.setParams(activity.currentMode, String.valueOf(activity.currentModeId));
        activity.sizeRequest.request();
    }
}
