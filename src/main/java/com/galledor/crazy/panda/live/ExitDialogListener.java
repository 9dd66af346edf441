/*
 * Dialog confirm handler that closes the dialog, then sets RESULT_CANCELED before finishing, so
 * whoever started the activity receives a cancelled result.
 */
package com.galledor.crazy.panda.live;

import android.app.Activity;
import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final LiveActivity activity;

    ExitDialogListener(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
