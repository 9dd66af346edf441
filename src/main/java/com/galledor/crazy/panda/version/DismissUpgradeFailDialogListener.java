/*
 * Positive-button handler for the firmware failure dialog. It dismisses the instance kept in
 * upgradeFailDialog but keeps the reference, so showUpgradeFailDialog can show that same dialog
 * again.
 */
package com.galledor.crazy.panda.version;

import android.content.DialogInterface;

class DismissUpgradeFailDialogListener implements DialogInterface.OnClickListener {
    final IPCUpgradeActivity activity;

    DismissUpgradeFailDialogListener(IPCUpgradeActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.upgradeFailDialog.dismiss();
    }
}
