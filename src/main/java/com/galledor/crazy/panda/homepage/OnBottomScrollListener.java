/*
 * Starts loading the next video page when ScrollListener reports the bottom, unless a request is
 * already running or an earlier page came back empty.
 */
package com.galledor.crazy.panda.homepage;

import com.galledor.crazy.panda.common.listener.ScrollListener;

/* package */
class OnBottomScrollListener extends ScrollListener {

    final HomePageActivity activity;

    OnBottomScrollListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBottom() {
        if (!activity.loading && !activity.noMoreData) {
            activity.loadMoreVideoList();
        }
    }
}
