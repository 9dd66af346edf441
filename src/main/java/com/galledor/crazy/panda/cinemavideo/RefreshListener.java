/*
 * Reloads the list from its first page when the user pulls down the swipe-refresh layout.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final CinemaVideoListActivity activity;

    RefreshListener(CinemaVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshVideoList();
    }
}
