/*
 * Toggles the like: when commentPageSize is 1 it calls likeVideo(0), and for any other value
 * likeVideo(1). LikeCallback then stores the new type there.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;

class PraiseClickListener implements View.OnClickListener {
    final SquareVideoDetailActivity activity;

    PraiseClickListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.commentPageSize == 1) {
            activity.likeVideo(0);
        } else {
            activity.likeVideo(1);
        }
    }
}
