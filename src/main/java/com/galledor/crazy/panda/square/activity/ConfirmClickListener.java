/*
 * Handles the dialog's confirm button by finishing SquareVideoDetailActivity and then dismissing
 * its dialog field, the reverse of CancelClickListener's order.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SquareVideoDetailActivity activity;

    ConfirmClickListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
        activity.dialog.dismiss();
    }
}
