/*
 * Dialog button handler that closes the dialog and then asks IPCHelpActivity to request call
 * permission, whichever button fired.
 */
package com.galledor.crazy.panda.camera;

import android.content.DialogInterface;

class HelpExitDialogListener implements DialogInterface.OnClickListener {
    final IPCHelpActivity activity;

    HelpExitDialogListener(IPCHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.requestCallPermission();
    }
}
