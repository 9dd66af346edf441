/*
 * Applies one page of comments to the activity's list, choosing what to do from the activity's
 * commentCursor. With "0" or "1" the page replaces the list; with "2" it is appended after the
 * trailing loading entry is removed. Every callback clears loadingComments so another request can
 * start. An empty page shows either the empty-state text or, when appending, a loaded-all toast,
 * and a null result is only logged.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.comment.model.CommentList;
import com.galledor.crazy.panda.comment.model.Comment;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.util.LogUtils;

import java.util.List;

class CommentsSubscriber extends BaseSubscriber<CommentList> {

    final SquareVideoDetailActivity activity;

    CommentsSubscriber(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.loadingComments = false;
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();

        activity.loadingComments = false;

        // A failed reload marks the refresh view as failed; a failed append leaves the refresh
        // view alone.
        if ("0".equals(activity.commentCursor)
                || "1".equals(activity.commentCursor)) {
            activity.mCommentRefreshView.fail();
        }

        // "2": loading more, drop the trailing loading item
        if ("2".equals(activity.commentCursor)) {
            activity.commentList.remove(activity.commentList.size() - 1);
            activity.commentsAdapter.notifyDataSetChanged();
        }

        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        } else {
            Toast.makeText(activity, activity.getString(R.string.str_get_comments_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext(CommentList commentList) {
        // The refresh view is marked successful even when the result later turns out to be null or
        // empty.
        activity.mCommentRefreshView.success();

        activity.loadingComments = false;

        if ("2".equals(activity.commentCursor)) {
            activity.commentList.remove(activity.commentList.size() - 1);
            activity.commentsAdapter.notifyDataSetChanged();
        }

        if (commentList == null) {
            LogUtils.d("SquareDetailActivity", "network error");

        } else {
            List<Comment> comments = commentList.getList();
            // A null list and an empty list take the same path; with cursor "2" the comments
            // already shown stay visible.
            if (null == comments || comments.size() == 0) {
                activity.hasMoreComments = true;
                if ("2".equals(activity.commentCursor)) {
                    Toast.makeText(activity, activity.getString(R.string.loaded_all), Toast.LENGTH_SHORT).show();
                } else {
                    activity.mCommentListEmptyTV.setVisibility(View.VISIBLE);
                    activity.mCommentsRV.setVisibility(View.GONE);
                }
            } else {
                activity.mCommentListEmptyTV.setVisibility(View.GONE);
                activity.mCommentsRV.setVisibility(View.VISIBLE);

                // Example: with cursor "0", ten items shown and five returned, the list is
                // cleared, scrolled to the top and left with five; with cursor "2" the ten stay
                // and the five are appended.
                if ("1".equals(activity.commentCursor)
                        || "0".equals(activity.commentCursor)) {
                    activity.commentList.clear();

                    activity.layoutManager.scrollToPosition(0);
                }

                activity.commentList.addAll(comments);
                activity.commentsAdapter.notifyDataSetChanged();
            }
        }
    }
}
