/*
 * Requests the next page of live items, type "2" with size "20", when the list is scrolled down to
 * its last item, unless a load is already in progress.
 */
package com.galledor.crazy.panda.live;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    final LiveListActivity activity;

    LoadMoreScrollListener(LiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The loading flag, cleared by LiveListSubscriber on a result or an error, keeps repeated
        // scroll events from starting parallel page loads.
        if (activity.loading) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int totalItemCount = layoutManager.getItemCount();
        // Example: with 10 items the last index is 9, so a downward scroll (dy > 0) that shows
        // position 9 starts the load; upward scrolls never do.
        if (lastVisibleItem >= totalItemCount - 1 && dy > 0) {
            activity.loadLiveList("2", "20");
        }
    }
}
