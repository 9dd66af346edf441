/*
 * Dialog button handler that dismisses the activity's alertDialog and then finishes the activity;
 * unlike ShareSuccessListener, it posts no event.
 */
package com.galledor.crazy.panda.publish;

import android.content.DialogInterface;

class ShareCancelListener implements DialogInterface.OnClickListener {
    final AlbumVideoShareActivity activity;

    ShareCancelListener(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        activity.finish();
    }
}
