/*
 * Handles the request for a verification code on ModifyPhoneNOActivity. On failure it re-enables
 * the request button and shows why. On success it sets requestCountdown to 60 and sends message
 * 10001 to the activity's countdownHandler. Both paths reset requestSent.
 */
package com.galledor.crazy.panda.account;

import android.graphics.Color;
import android.os.Message;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

class VCodeRequestSubscriber extends BaseSubscriber<Object> {

    final ModifyPhoneNOActivity activity;

    VCodeRequestSubscriber(ModifyPhoneNOActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

        // Restores the button's color and enabled state so the user can ask again.
        activity.mRequestIdentifyCodeTV.setTextColor(Color.parseColor("#333333"));
        activity.mRequestIdentifyCodeTV.setEnabled(true);
        activity.requestSent = false;
        if (e instanceof ApiException) {

            // Exception code 12016 shows the request_vcode_exceeded text; other server errors show
            // their own message.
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
        // Set before the message is sent so the handler starts from 60.
        activity.requestCountdown = 60;

        Message msg = new Message();
        msg.what = 10001;
        activity.countdownHandler.sendMessage(msg);
        activity.requestSent = false;

        activity.showToast(R.string.request_vcode_success);
    }
}
