/*
 * Handles the password-reset request for ResetPwdActivity. An emitted value starts
 * activity.autoLogin(). An error hides the loading dialog and shows the API message or a generic
 * reset failure.
 */
package com.galledor.crazy.panda.account;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

class ResetPwdSubscriber extends BaseSubscriber<Object> {

    final ResetPwdActivity activity;

    ResetPwdSubscriber(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        } else {
            activity.showToast(R.string.reset_pwd_fail);
        }
    }

    @Override
    public void onNext(Object o) {
        activity.autoLogin();
    }

}
