/*
 * Dialog button handler that only dismisses the dialog; the held activity is never used, so
 * nothing else changes.
 */
package com.galledor.crazy.panda.live;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final LiveActivity activity;

    DismissDialogListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
