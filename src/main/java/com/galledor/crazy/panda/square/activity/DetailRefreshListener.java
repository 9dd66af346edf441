/*
 * Pull-to-refresh handler for the detail view that re-requests the video detail;
 * VideoDetailSubscriber then ends the refresh state and reloads the comments.
 */
package com.galledor.crazy.panda.square.activity;

import com.galledor.crazy.panda.common.widget.RefreshView;

class DetailRefreshListener implements RefreshView.OnRefreshListener {

    final SquareVideoDetailActivity activity;

    DetailRefreshListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.getSquareVideoDetail();
    }
}
