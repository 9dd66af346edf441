/*
 * Swipe-to-refresh handler that reloads the live list with request type "1" and size "20",
 * replacing the current items.
 */
package com.galledor.crazy.panda.live;

import android.support.v4.widget.SwipeRefreshLayout;

class SwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final LiveListActivity activity;

    SwipeRefreshListener(LiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadLiveList("1", "20");
    }
}
