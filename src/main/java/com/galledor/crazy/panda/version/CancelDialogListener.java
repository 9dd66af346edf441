package com.galledor.crazy.panda.version;

import android.content.DialogInterface;

/**
 * Closes upgradeDialog, exactly like DismissDialogListener.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final AppVersionActivity activity;

    CancelDialogListener(AppVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.upgradeDialog.dismiss();
    }
}
