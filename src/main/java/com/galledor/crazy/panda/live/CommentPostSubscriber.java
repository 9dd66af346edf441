/*
 * Handles the result of posting a comment: every outcome first dismisses the activity's loading
 * indicator, success clears and hides the input, and an API error is shown as a toast.
 */
package com.galledor.crazy.panda.live;

import android.content.Intent;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.comment.model.CommentPostResponse;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.util.ToastUtils;

class CommentPostSubscriber extends BaseSubscriber<CommentPostResponse> {

    final LiveInfoFragment fragment;

    CommentPostSubscriber(LiveInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        fragment.activity.dismissLoading();
        if (e instanceof ApiException) {
            ToastUtils.showToast(e.getMessage());
            // 当前token不可用,弹登录页面
            if (((ApiException) e).isTokenInvalid()) {
                Intent i = new Intent(fragment.getContext(), LoginActivity.class);
                // The login screen is opened from the fragment itself, so its result returns to
                // the fragment with request code 12.
                fragment.startActivityForResult(i, 12);
            }
        } else {
            // Errors that are not ApiException show nothing to the user; only the stack trace is
            // printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onNext(CommentPostResponse commentPostResponse) {
        fragment.activity.dismissLoading();
        // 发表评论后清空输入框
        fragment.mEdtComment.setText("");
        // The text is cleared before the input is hidden, so the box is empty when it is next
        // opened.
        fragment.hideInput();
    }
}
