/*
 * Click listener that hides the effect panel (visibility 8 is GONE) and then clears the exporting
 * flag through the static ExportingFlag.setExporting(false).
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.util.ExportingFlag;

class LiveCameraActivity$21 implements View.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$21(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.activity.effectPanel.setVisibility(8);
        ExportingFlag.setExporting(false);
    }
}
