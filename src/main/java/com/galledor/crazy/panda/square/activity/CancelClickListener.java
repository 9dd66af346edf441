/*
 * Handles the dialog's cancel button by dismissing the activity's shared dialog field and then
 * finishing SquareVideoDetailActivity.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final SquareVideoDetailActivity activity;

    CancelClickListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
