/*
 * Button callback that dismisses whatever dialog the owning activity holds in its dialog field
 * when the button is clicked, whichever button index arrives.
 */
package com.galledor.crazy.panda.version;

import android.content.DialogInterface;

/**
 * Closes the activity's dialog, exactly like DismissDialogListener.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
    final AppVersionActivity activity;

    CancelDialogListener(AppVersionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.dialog.dismiss();
    }
}
