/*
 * Dialog button handler that starts playback with playVideo and then dismisses the activity's
 * dialog field.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.content.DialogInterface;

class ContinueWatchListener implements DialogInterface.OnClickListener {
    final VideoDetailActivity activity;

    ContinueWatchListener(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.playVideo();
        activity.dialog.dismiss();
    }
}
