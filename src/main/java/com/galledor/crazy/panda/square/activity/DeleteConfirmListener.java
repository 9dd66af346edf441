/*
 * Positive-button listener for the delete dialog that starts the delete request through the
 * activity and then dismisses the activity's shared dialog field.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.DialogInterface;

class DeleteConfirmListener implements android.content.DialogInterface.OnClickListener {

    final SquareVideoDetailActivity activity;

    DeleteConfirmListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.deleteVideo();
        activity.dialog.dismiss();
    }
}
