/*
 * Handles the result of a password-change request for ModifyPwdActivity. On completion it hides
 * the loading dialog, shows the success message and closes the screen. On error it hides the
 * dialog and shows a failure toast.
 */
package com.galledor.crazy.panda.account;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

class ModifyPwdSubscriber extends BaseSubscriber<Object> {

    final ModifyPwdActivity activity;

    ModifyPwdSubscriber(ModifyPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.dismissLoading(null);
        activity.showToast(activity.getString(R.string.modify_pwd_success));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);
        // An ApiException's message is shown as is; any other error gets the generic
        // modify_pwd_fail string.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        } else {
            activity.showToast(R.string.modify_pwd_fail);
        }
    }

    /**
     * Emitted values are ignored, so success is judged only by the stream completing.
     */
    @Override
    public void onNext(Object o) {

    }

}
