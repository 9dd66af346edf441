/*
 * Starts loading the next page when the user scrolls down to the last row, unless a request is
 * running or the last reply had no videos.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final CinemaVideoListActivity activity;

    LoadMoreScrollListener(CinemaVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Both flags live on the activity; loading is set before the request starts, so further
        // scroll events during it do nothing.
        if (!activity.loading && !activity.noMore) {

            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // With 21 rows the check passes once position 20 is visible; layout passes report dy 0
            // and so do not count.
            int lastPosition = linearLayoutManager.findLastVisibleItemPosition();
            // load the next page once the last item is visible while scrolling down
            if((lastPosition >= layoutManager.getItemCount() - 1) && dy > 0){
                activity.loadMoreVideoList();
            }
        }
    }
}
