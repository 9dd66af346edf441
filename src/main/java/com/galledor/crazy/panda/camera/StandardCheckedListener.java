/*
 * Reacts to a checkbox change by picking "pal" when mChbStandard is checked and "ntsc" otherwise,
 * then asking the parser for a bean with that standard for the current bean and mode. A null
 * result shows a setting-failed toast and changes nothing; a match becomes currentBean, its id
 * goes to currentModeId, and mode and id are sent through sizeRequest without showing the progress
 * dialog.
 */
package com.galledor.crazy.panda.camera;

import android.widget.CompoundButton;

import cn.com.galledor.crazy.panda.R;
import com.galledor.crazy.panda.ipc.service.bean.IpcVideoBean;

class StandardCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CameraSettingActivity activity;

    StandardCheckedListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String std = this.activity.mChbStandard.isChecked() ? "pal" : "ntsc";
        IpcVideoBean newStd = this.activity.parser.searchStandard(this.activity.currentBean, this.activity.currentMode, std);
        if (newStd == null) {
            this.activity.showToast(this.activity.getString(R.string.setting_failed));
        } else {
            this.activity.currentBean = newStd;
            this.activity.currentModeId = this.activity.currentBean.getId();
            this.activity.sizeRequest.setParams(this.activity.currentMode, String.valueOf(this.activity.currentModeId));
            this.activity.sizeRequest.request();
        }

    }
}
