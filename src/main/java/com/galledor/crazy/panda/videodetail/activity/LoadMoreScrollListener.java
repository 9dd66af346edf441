/*
 * Loads more comments while the list scrolls. On each scroll it checks whether the last item is
 * visible and requests the next page through loadMoreComments.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 加载更多
 */
class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
    final VideoDetailCommentActivity activity;

    LoadMoreScrollListener(VideoDetailCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //当前RecyclerView显示出来的最后一个的item的position
        int lastVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        //当RecyclerView的滑动到达底部时
        if (lastVisibleItemPosition >= layoutManager.getItemCount() - 1 && dy > 0 && !activity.loading && !activity.noMoreData) {
            activity.loadMoreComments();
        }

    }
}
