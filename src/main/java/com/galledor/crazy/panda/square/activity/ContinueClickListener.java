/*
 * Handles the dialog's continue button by resuming the video through activity.startPlayback() and
 * then dismissing the dialog, leaving the screen open.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.DialogInterface;

class ContinueClickListener implements DialogInterface.OnClickListener {
    final SquareVideoDetailActivity activity;

    ContinueClickListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startPlayback();
        activity.dialog.dismiss();
    }
}
