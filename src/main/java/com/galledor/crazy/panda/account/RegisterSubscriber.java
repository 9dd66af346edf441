/*
 * Handles the registration request for RegisterActivity. A non-null LoginUserInfo is saved as the
 * logged-in user, a LoginEvent(true) is posted on the default EventBus and the screen closes. A
 * null result or an error hides the loading dialog and shows a failure toast.
 */
package com.galledor.crazy.panda.account;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

class RegisterSubscriber extends BaseSubscriber<LoginUserInfo> {

    final RegisterActivity activity;

    RegisterSubscriber(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);
        // An ApiException's message is shown as is; other errors get the generic register_fail
        // string.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        } else {
            activity.showToast(R.string.register_fail);
        }
    }

    @Override
    public void onNext(LoginUserInfo loginUserInfo) {
        activity.dismissLoading(null);
        // A null value is treated as a failed registration even though the request itself
        // succeeded.
        if (loginUserInfo == null) {
            activity.showToast(R.string.register_fail);
        } else {
            // The user is stored before the event is posted, so any subscriber that reads the
            // login state sees the new user.
            AccountUtils.updateLoginUser(loginUserInfo);
            EventBus.getDefault().post(new LoginEvent(true));
            activity.finish();
        }
    }

}
