/*
 * Applies a resolution choice from a list dialog in CameraSettingActivity. The parser finds the
 * video bean for the current mode with that resolution, and its id is sent through sizeRequest,
 * the same request the frame-rate dialog uses.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.ipc.service.bean.IpcVideoBean;

class ResolutionDialogListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    ResolutionDialogListener(final CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        String selected = (String) activity.resolutionItems[which];

        IpcVideoBean targetBean = activity.parser.searchNewResolution(activity.currentBean, activity.currentMode, selected);
        // No matching bean gives an unknown-error toast and leaves currentBean, currentModeId and
        // the progress dialog untouched.
        if (targetBean == null) {
            activity.showToast(activity.getString(R.string.unknown_error));
            return;
        }
        activity.progressDialog.show();
        activity.currentBean = targetBean;
        activity.currentModeId = activity.currentBean.getId();
        activity.sizeRequest.setParams(activity.currentMode, String.valueOf(activity.currentModeId));
        activity.sizeRequest.request();
    }
}
