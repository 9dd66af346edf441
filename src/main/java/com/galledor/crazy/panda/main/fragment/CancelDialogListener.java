/*
 * Dialog button handler for FragmentMine that only cancels the dialog; cancel also runs any cancel
 * listener set on the dialog, which dismiss would not.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final FragmentMine fragment;

    CancelDialogListener(FragmentMine fragmentMine) {
        this.fragment = fragmentMine;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
