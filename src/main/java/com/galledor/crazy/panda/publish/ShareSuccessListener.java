/*
 * Dialog button handler for a finished share. It dismisses the activity's alertDialog, announces
 * the publish on the default EventBus, and then finishes the activity.
 */
package com.galledor.crazy.panda.publish;

import android.content.DialogInterface;

import com.galledor.crazy.panda.event.PublishSuccessEvent;

import org.greenrobot.eventbus.EventBus;

class ShareSuccessListener implements DialogInterface.OnClickListener {
    final AlbumVideoShareActivity activity;

    ShareSuccessListener(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.alertDialog.dismiss();
        // The event is posted before finish(), while the activity is still running.
        EventBus.getDefault().post(new PublishSuccessEvent());
        activity.finish();
    }
}
