/*
 * Dialog button listener that finishes the activity whichever button was pressed, because the
 * button index is ignored.
 */
package com.rd.xpkuisdk;

import android.content.DialogInterface;

class LiveCameraActivity$12 implements DialogInterface.OnClickListener {

    final LiveCameraActivity activity;

    LiveCameraActivity$12(LiveCameraActivity liveCameraActivity) {
        this.activity = liveCameraActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
