/*
 * Handles each further comment page requested by loadMoreComments, which appends a "footer"
 * placeholder to items before subscribing. Both onNext and onError first remove that last item.
 * onNext then appends the new comments, or on an empty page shows a toast and sets noMoreData.
 * Every outcome clears loading, so the next scroll to the bottom can request again.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.comment.model.Comment;
import com.galledor.crazy.panda.comment.model.CommentList;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

import java.util.List;

class LoadMoreCommentsSubscriber extends BaseSubscriber<CommentList> {
    final VideoDetailCommentActivity activity;

    LoadMoreCommentsSubscriber(VideoDetailCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.loading = false;
    }

    @Override
    public void onError(Throwable e) {
        activity.loading = false;
        // The count label is hidden only while the refresh view is showing; otherwise the existing
        // count stays visible.
        if (activity.mCommentRefreshView.getVisibility() == View.VISIBLE) {
            activity.mTvCount.setVisibility(View.GONE);
        }
        activity.mVDivider.setVisibility(View.GONE);
        e.printStackTrace();
        // Removes the footer placeholder, which loadMoreComments always adds as the last item.
        activity.items.remove(activity.items.size() - 1);
        activity.adapter.notifyDataSetChanged();
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        }
    }

    @Override
    public void onNext(CommentList commentList) {
        activity.loading = false;
        activity.mCommentRefreshView.success();
        // The placeholder comes off before new comments are added, so the new page follows the
        // previous last comment directly.
        activity.items.remove(activity.items.size() - 1);
        activity.adapter.notifyDataSetChanged();
        if (commentList != null) {
            activity.mTvCount.setVisibility(View.VISIBLE);
            activity.mVDivider.setVisibility(View.VISIBLE);
            List<Comment> commentList1 = commentList.getList();
            if (commentList1 != null && commentList1.size() != 0) {
                activity.setEmptyVisible(false);
                // Appends to the comments already shown, unlike CommentsSubscriber, which clears
                // the list first.
                activity.items.addAll(commentList1);
                activity.mTvCount.setText(activity.getString(R.string.comment_count, activity.commentCount));
                activity.adapter.notifyDataSetChanged();
            } else {
                activity.showToast(R.string.loaded_all);
                // Once noMoreData is set, LoadMoreScrollListener stops calling loadMoreComments
                // until the next call resets the flag.
                activity.noMoreData = true;
            }
        }

    }
}
