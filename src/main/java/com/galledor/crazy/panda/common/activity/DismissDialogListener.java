/*
 * Cancel-button handler for BaseIpcActivity's reconnect dialog; it only dismisses the dialog and
 * leaves the connection untouched.
 */
package com.galledor.crazy.panda.common.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final BaseIpcActivity activity;

    DismissDialogListener(BaseIpcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
