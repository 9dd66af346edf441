/*
 * Dialog button handler that just dismisses the dialog, whichever button was pressed, without
 * touching the held activity.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final IPCHelpActivity activity;

    DismissDialogListener(IPCHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
