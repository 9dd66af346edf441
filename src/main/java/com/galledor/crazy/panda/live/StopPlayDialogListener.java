/*
 * Dialog confirm handler that dismisses the dialog, stops the player and then calls the activity's
 * deleteLive2, in that order.
 */
package com.galledor.crazy.panda.live;

import android.content.DialogInterface;

class StopPlayDialogListener implements DialogInterface.OnClickListener {

    final LiveActivity activity;

    StopPlayDialogListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.player.stopPlay();
        activity.deleteLive2();
    }
}
