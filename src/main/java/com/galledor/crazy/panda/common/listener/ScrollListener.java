/*
 * Abstract RecyclerView scroll listener for load-more lists: subclasses supply onBottom.
 * onScrolled records the last visible position while the list moves. Once the scroll goes idle,
 * onScrollStateChanged compares that position with the item count, so onBottom fires at most once
 * per scroll that ends at the last item.
 */
package com.galledor.crazy.panda.common.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onBottom() when a scroll comes to rest with the last item of the list visible. The last
 * visible position is tracked while scrolling; setLastVisibleItemPosition lets the owner set it
 * after the list changed without a scroll.
 */
public abstract class ScrollListener extends RecyclerView.OnScrollListener {
    /**
     * -1 means nothing has been tracked yet. With items present it is below itemCount minus 1, so
     * onBottom cannot fire before the first tracked scroll.
     */
    private int lastVisibleItemPosition = -1;

    public abstract void onBottom();

    public void setLastVisibleItemPosition(int position) {
        lastVisibleItemPosition = position;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only LinearLayoutManager and its subclasses such as GridLayoutManager report this; with
        // any other manager the old value stays.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Example: with 20 items and 19 last visible, an idle state fires, since 19 >= 19; with 17
        // it does not. The child count check skips a list with nothing laid out.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager != null
                && layoutManager.getChildCount() > 0
                && lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
            onBottom();
        }
    }
}
