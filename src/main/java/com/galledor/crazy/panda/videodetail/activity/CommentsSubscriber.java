/*
 * Handles the first comment page on the main thread. Every outcome clears the activity's loading
 * flag. A non-empty page replaces items and updates the count label. An empty page shows the empty
 * view and sets noMoreData, so LoadMoreScrollListener stops requesting more.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.comment.model.Comment;
import com.galledor.crazy.panda.comment.model.CommentList;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

import java.util.List;

class CommentsSubscriber extends BaseSubscriber<CommentList> {
    final VideoDetailCommentActivity activity;

    CommentsSubscriber(VideoDetailCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.loading = false;
    }

    @Override
    public void onError(Throwable e) {
        activity.loading = false;
        // On failure, the count label and divider are hidden and the refresh view switches to its
        // failed state.
        activity.mTvCount.setVisibility(View.GONE);
        activity.mVDivider.setVisibility(View.GONE);
        e.printStackTrace();
        activity.mCommentRefreshView.fail();
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        }
    }

    @Override
    public void onNext(CommentList commentList) {
        activity.loading = false;
        activity.mCommentRefreshView.success();
        // A null list leaves items and the labels unchanged; only the loading reset and the
        // refresh success above apply.
        if (commentList != null) {
            activity.mTvCount.setVisibility(View.VISIBLE);
            activity.mVDivider.setVisibility(View.VISIBLE);
            List<Comment> commentList1 = commentList.getList();
            if (commentList1 != null && commentList1.size() != 0) {
                activity.setEmptyVisible(false);
                // Clearing items before addAll makes a pull-to-refresh replace the list instead of
                // appending a duplicate page, and scrolling to 0 shows the new top.
                activity.items.clear();
                activity.layoutManager.scrollToPosition(0);
                activity.items.addAll(commentList1);
                // The label uses commentCount from CommentsFetchFunc, not the page size, so it
                // shows the total count rather than 20.
                activity.mTvCount.setText(activity.getString(R.string.comment_count, activity.commentCount));
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.setEmptyVisible(true);
                activity.noMoreData = true;
            }
        }

    }
}
