/*
 * Confirm-button handler for the reconnect dialog: it dismisses the dialog first, then starts a
 * new attempt through the activity's connectIpc.
 */
package com.galledor.crazy.panda.common.activity;

import android.content.DialogInterface;

class RetryConnectListener implements DialogInterface.OnClickListener {
    final BaseIpcActivity activity;

    RetryConnectListener(BaseIpcActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.connectIpc();
    }
}
