/*
 * Pages in more comments when the list is dragged down at its last item. It calls
 * getSquareVideoComments with ("2", "20") only while neither the activity's loadingComments flag
 * nor its hasMoreComments flag is set.
 */
package com.galledor.crazy.panda.square.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class CommentScrollListener extends RecyclerView.OnScrollListener {
    final SquareVideoDetailActivity activity;

    CommentScrollListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Assumes a LinearLayoutManager; with any other layout manager this cast throws
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView
                .getLayoutManager()).findLastVisibleItemPosition();
        // Example: with 20 items the check passes once position 19 is visible and dy is positive;
        // a scroll with dy of 0 or less never loads.
        if (lastVisiblePosition >= layoutManager.getItemCount() - 1 && dy > 0) {
            if (!activity.loadingComments && !activity.hasMoreComments) {
                activity.getSquareVideoComments("2", "20");
            }
        }
    }
}
