/*
 * Handles the type request: each response replaces the spinner contents through showTypes, and a
 * failure only shows a toast.
 */
package com.galledor.crazy.panda.feedback;

import android.text.TextUtils;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.feedback.model.FeedbackTypeResponse;

/**
 * Fills the type spinner with the server's feedback types.
 */
class FeedbackTypeSubscriber extends BaseSubscriber<FeedbackTypeResponse> {

    final FeedBackActivity activity;

    FeedbackTypeSubscriber(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The server's message is used only for an ApiException with non-empty text; everything
        // else gets the generic load-failure string. The spinner keeps its old contents.
        if (e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())) {
            activity.showToast(e.getMessage());
        } else {
            activity.showToast(R.string.feedback_type_load_fail);
        }
    }

    @Override
    public void onNext(FeedbackTypeResponse response) {
        // The list is null when the response carries none.
        activity.showTypes(response == null ? null : response.getList());
    }
}
