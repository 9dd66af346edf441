/*
 * Dialog button handler that dismisses the activity's dialog and then finishes
 * VideoDetailActivity, so the detail screen closes.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    DialogCancelListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dialog.dismiss();
        activity.finish();
    }
}
