/*
 * Handles the header bar's left-button click by calling finish on the held comment activity.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final VideoDetailCommentActivity activity;

    BackClickListener(VideoDetailCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
