/*
 * Receives the outcome of sending the feedback. In every case it first closes the loading dialog
 * that commit opened, then shows a toast.
 */
package com.galledor.crazy.panda.feedback;

import android.content.Intent;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

/**
 * Result of sending the feedback. Success is reported on completion and closes the screen; an
 * invalid token opens the login screen after the server's message.
 */
class FeedbackCommitSubscriber extends BaseSubscriber<Object> {

    final FeedBackActivity activity;

    FeedbackCommitSubscriber(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading(null);
        activity.showToast(activity.getString(R.string.feedback_commit_success));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);
        // Anything other than an ApiException gets the generic failure text. In every error case
        // the screen stays open, so the same text can be sent again.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
            if (((ApiException) e).isTokenInvalid()) {
                Intent intent = new Intent();
                intent.setClass(activity, LoginActivity.class);
                // The feedback screen is not finished, so it is still there after login.
                activity.startActivity(intent);
            }
        } else {
            activity.showToast(R.string.feedback_commit_fail);
        }
    }

    @Override
    public void onNext(Object o) {
    }
}
