/*
 * Receives the outcome of the comment post request for VideoDetailCommentActivity and works
 * directly on that activity's fields. On success onNext empties the input and reloads, then
 * onCompleted hides the keyboard and moves focus to the list. On failure onError picks between the
 * server's own message, with a jump to login for a bad token, and a fixed failure text for
 * everything else. The activity must outlive the request, since every callback reaches into it.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.content.Context;
import android.content.Intent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.comment.model.CommentPostResponse;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

/**
 * Handles the result of posting a comment on the comments screen: on success the input is cleared
 * and the count and first page are loaded again.
 */
class PostCommentSubscriber extends BaseSubscriber<CommentPostResponse> {
    final VideoDetailCommentActivity activity;

    PostCommentSubscriber(VideoDetailCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(CommentPostResponse commentPostResponse) {
        // Clearing the box also runs the text watcher, which resets replyId and the hint.
        activity.mCommentET.setText("");
        // Runs after the box is cleared, so the reload starts with the reply state already reset.
        activity.loadVideoDetail();
    }

    @Override
    public void onError(Throwable e) {
        // Only ApiException carries a server message and token state; network and parsing errors
        // fall through to the fixed toast below.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
            // An invalid token opens the login screen after the server's message.
            if (((ApiException) e).isTokenInvalid()) {
                Intent intent = new Intent(activity, LoginActivity.class);
                // The login screen opens on top of the comments screen, which stays in the back
                // stack.
                activity.startActivity(intent);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.str_comment_send_fail), Toast.LENGTH_SHORT).show();
            // The trace goes only to the log; the user sees just the toast.
            e.printStackTrace();
        }
    }

    /**
     * Runs only after a successful post, so on failure the keyboard stays up with the text.
     */
    @Override
    public void onCompleted() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard needs the window token of the view it serves, here the comment box.
        imm.hideSoftInputFromWindow(activity.mCommentET.getWindowToken(), 0);
        activity.mCommentsRV.requestFocus();
    }
}
