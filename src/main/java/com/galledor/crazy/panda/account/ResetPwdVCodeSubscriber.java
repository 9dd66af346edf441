/*
 * Handles a verification-code request for ResetPwdActivity. On success it sets a 60-second
 * countdown, posts message 10001 to the activity's handler and shows a success toast. On error it
 * restores and re-enables the request view so the user can ask again.
 */
package com.galledor.crazy.panda.account;

import android.graphics.Color;
import android.os.Message;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

class ResetPwdVCodeSubscriber extends BaseSubscriber<Object> {

    final ResetPwdActivity activity;

    ResetPwdVCodeSubscriber(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // The request view is restored before the message is chosen, so every error path allows a
        // retry.
        activity.mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#ffffff"));
        activity.mRequestIdentifyCodeTV.setEnabled(true);
        activity.codeRequested = false;

        if (e instanceof ApiException) {
            // Error code 12016 gets request_vcode_exceeded, other API errors show their own text,
            // and any other failure gets request_vcode_fail.
            if (((ApiException) e).getExceptionCode() == 12016) {
                activity.showToast(R.string.request_vcode_exceeded);
            } else {
                activity.showToast(e.getMessage());
            }
        } else {
            activity.showToast(R.string.request_vcode_fail);
        }
    }

    @Override
    public void onNext(Object o) {
        // The countdown is set before message 10001 is queued, so the handler finds it already at
        // 60.
        activity.countdownSeconds = 60;
        Message message = new Message();
        message.what = 10001;
        activity.handler.sendMessage(message);

        // codeRequested is cleared on success just as in onError.
        activity.codeRequested = false;
        activity.showToast(R.string.request_vcode_success);
    }

}
