/*
 * Dialog button listener that only dismisses the activity's shared dialog field, the same dialog
 * that DeleteConfirmListener dismisses after starting a delete.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {

    final SquareVideoDetailActivity activity;

    CancelDialogListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dialog.dismiss();
    }
}
