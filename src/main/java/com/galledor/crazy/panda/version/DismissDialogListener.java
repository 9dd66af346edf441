package com.galledor.crazy.panda.version;

import android.content.DialogInterface;

/**
 * Closes the activity's dialog, which must be non-null when clicked.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final AppVersionActivity activity;

    DismissDialogListener(AppVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dialog.dismiss();
    }
}
