/*
 * Closes the share dialog it was built with when the cancel view is clicked, without sharing
 * anything.
 */
package com.galledor.crazy.panda.share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ShareDialog dialog;

    CancelClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
