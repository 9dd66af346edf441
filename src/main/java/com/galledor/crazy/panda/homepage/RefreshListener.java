/*
 * Reloads the whole homepage, both the header and the first page, when the RefreshView asks for a
 * refresh.
 */
package com.galledor.crazy.panda.homepage;

import com.galledor.crazy.panda.common.widget.RefreshView;

class RefreshListener implements RefreshView.OnRefreshListener {

    final HomePageActivity activity;

    RefreshListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.refreshHomeData();
    }
}
