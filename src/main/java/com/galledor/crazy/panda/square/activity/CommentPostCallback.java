/*
 * Receives the result of posting a comment from SquareVideoDetailActivity. On success it reloads
 * the first page of comments and resets the input box. On failure it shows a toast, and opens
 * LoginActivity when the token is invalid. On completion it hides the keyboard and clears the
 * reply target.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.comment.model.CommentPostResponse;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;

class CommentPostCallback extends BaseSubscriber<CommentPostResponse> {
    final SquareVideoDetailActivity activity;

    CommentPostCallback(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads with the same arguments as a fresh load ("0", "20") so the new comment shows up,
     * then empties both commentText and the field.
     */
    @Override
    public void onNext(CommentPostResponse o) {
        activity.getSquareVideoComments("0", "20");
        activity.commentText = "";
        activity.mCommentET.setText(activity.commentText);
        activity.mCommentET.setHint(activity.getString(R.string.str_comment_hint));
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
            if (((ApiException) e).isTokenInvalid()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.str_comment_send_fail), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Under the Rx contract onCompleted does not follow onError, so after a failure the keyboard
     * stays up and replyComment is kept.
     */
    @Override
    public void onCompleted() {
        //hide keyboard
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.mCommentET.getWindowToken(), 0);
        activity.mCommentsRV.requestFocus();
        activity.replyComment = null;
    }
}
