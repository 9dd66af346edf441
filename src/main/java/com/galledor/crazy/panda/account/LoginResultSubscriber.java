/*
 * Handles a login response for LoginActivity. It hides the loading view first in every outcome,
 * then either shows an error toast or saves the user, posts a LoginEvent and finishes.
 */
package com.galledor.crazy.panda.account;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

class LoginResultSubscriber extends BaseSubscriber<LoginUserInfo> {

    final LoginActivity activity;

    LoginResultSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        activity.dismissLoading(null);

        // Server errors show their own message; any other failure shows the generic login_failed
        // text.
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
        } else {
            activity.showToast(R.string.login_failed);
        }
    }

    @Override
    public void onNext(LoginUserInfo response) {
        activity.dismissLoading(null);

        // A null user counts as a failure: the register_fail toast is shown and the activity stays
        // open.
        if (response == null) {
            activity.showToast(R.string.register_fail);
        } else {

            AccountUtils.updateLoginUser(response);

            EventBus.getDefault().post(new LoginEvent(true));

            // No result code is set before finishing, unlike LoginRequestSubscriber.
            activity.finish();
        }
    }
}
