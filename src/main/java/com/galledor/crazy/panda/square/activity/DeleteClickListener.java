/*
 * Header-bar click listener, set by VideoDetailSubscriber for the video's owner, that opens the
 * delete confirmation dialog through the subscriber's activity.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {

    final VideoDetailSubscriber owner;

    DeleteClickListener(VideoDetailSubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.showDeleteDialog();
    }
}
