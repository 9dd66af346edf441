/*
 * Handles a pick from the style list: shows the progress dialog, gets a list of integers for the
 * index from parser.parseStyleIndex, shows parser.parseDisplayIndex(which) in mStyle, and calls
 * setImageQuality with leading argument 4 and the first four values.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

import java.util.List;

class StyleSelectListener implements DialogInterface.OnClickListener {
    final CameraSettingActivity activity;

    StyleSelectListener(CameraSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.activity.progressDialog.show();
        List<Integer> ret = this.activity.parser.parseStyleIndex(which);
        this.activity.mStyle.setText(this.activity.parser.parseDisplayIndex(which));
        // The list needs at least four elements, and the last three are unboxed, so a null among
        // them throws NullPointerException.
        this.activity.setImageQuality(4, this.activity.currentMode, ret.get(0), ret.get(1).intValue(), ret.get(2).intValue(), ret.get(3).intValue());
    }
}
