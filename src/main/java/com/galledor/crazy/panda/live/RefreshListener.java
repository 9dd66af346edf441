/*
 * Pull-to-refresh handler for the RefreshView: reloads the live list with request type "0" and
 * size "20", replacing its items.
 */
package com.galledor.crazy.panda.live;

import com.galledor.crazy.panda.common.widget.RefreshView;

class RefreshListener implements RefreshView.OnRefreshListener {

    final LiveListActivity activity;

    RefreshListener(LiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadLiveList("0", "20");
    }
}
