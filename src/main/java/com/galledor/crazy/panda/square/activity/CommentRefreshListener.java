/*
 * Pull-to-refresh handler for the comment list that starts the refresh view's animation and then
 * reloads comments. It passes the same arguments VideoDetailSubscriber uses for its first comment
 * load.
 */
package com.galledor.crazy.panda.square.activity;

import com.galledor.crazy.panda.common.widget.RefreshView;

class CommentRefreshListener implements RefreshView.OnRefreshListener {

    final SquareVideoDetailActivity activity;

    CommentRefreshListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.mCommentRefreshView.start();

        activity.getSquareVideoComments("0", "20");
    }
}
