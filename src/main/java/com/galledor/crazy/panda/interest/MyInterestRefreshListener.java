/*
 * Restarts the interest list load in MyInterestActivity whenever the user pulls the
 * SwipeRefreshLayout down to refresh.
 */
package com.galledor.crazy.panda.interest;

import android.support.v4.widget.SwipeRefreshLayout;

class MyInterestRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final MyInterestActivity activity;

    MyInterestRefreshListener(MyInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadInterestList();
    }
}
