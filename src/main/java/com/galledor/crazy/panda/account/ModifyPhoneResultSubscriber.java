/*
 * Handles the change-phone request. onNext writes the new number into the logged-in user and saves
 * it; onCompleted then hides the loading view, shows the success toast and closes the screen.
 * onError hides the loading view and explains the failure.
 */
package com.galledor.crazy.panda.account;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

class ModifyPhoneResultSubscriber extends BaseSubscriber<Object> {

    final ModifyPhoneNOActivity activity;

    ModifyPhoneResultSubscriber(ModifyPhoneNOActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Success feedback is placed here rather than in onNext, so it runs only once the stream
        // has ended without an error.
        activity.dismissLoading(null);
        activity.showToast(activity.getString(R.string.modify_phone_success));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);

        // Server errors show their own message; anything else shows modify_phone_fail.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        } else {
            activity.showToast(R.string.modify_phone_fail);
        }
    }

    @Override
    public void onNext(Object response) {
        // Updates the user in memory and in prefs, so a restart shows the new number too.
        CPApplication.getApp().getLoginUserInfo().setPhone(activity.phoneNum);
        // Saves the same application object that was just changed, so activity.phoneNum must
        // already hold the new number.
        AccountUtils.updateLoginUser(CPApplication.getApp().getLoginUserInfo());
    }
}
