/*
 * Scroll listener on FragmentSquare's RecyclerView that asks for more videos with "2" and "20"
 * when the end of the list is reached.
 */
package com.galledor.crazy.panda.main.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class SquareScrollListener extends RecyclerView.OnScrollListener {
    final FragmentSquare fragment;

    SquareScrollListener(FragmentSquare fragmentSquare) {
        this.fragment = fragmentSquare;
    }

    // loads the next page once the last item is visible while scrolling down
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // With 20 items the call fires once position 19 is visible; dy > 0 ignores upward scrolls,
        // and no call is made while fragment.loading is true.
        if (((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() >= linearLayoutManager.getItemCount() - 1 && dy > 0 && !this.fragment.loading) {
            this.fragment.getSquareVideoList("2", "20");
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
