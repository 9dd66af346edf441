/*
 * Handles the login that ResetPwdActivity starts after a password reset. Unlike the other
 * subscribers here, it extends rx.Subscriber directly. A non-null user is saved and announced with
 * LoginEvent(true). Both terminal callbacks close the screen, and a failed login still tells the
 * user the reset itself succeeded.
 */
package com.galledor.crazy.panda.account;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.event.LoginEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscriber;

class ResetPwdLoginSubscriber extends Subscriber<LoginUserInfo> {

    final ResetPwdActivity activity;

    ResetPwdLoginSubscriber(ResetPwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // onCompleted follows onNext, so this success toast and finish also follow a null user.
        activity.showToast(activity.getString(R.string.reset_pwd_success));
        activity.finish();
    }

    @Override
    public void onError(Throwable e) {
        // An error still closes the screen, with a message saying the reset worked but the login
        // did not.
        activity.showToast(R.string.reset_pwd_success_login_fail);
        activity.finish();
    }

    @Override
    public void onNext(LoginUserInfo loginUserInfo) {
        // The loading dialog left up by ResetPwdSubscriber is hidden here, on the path that
        // receives a value.
        activity.dismissLoading(null);
        if (loginUserInfo == null) {
            activity.showToast(R.string.reset_pwd_success_login_fail);
        } else {
            AccountUtils.updateLoginUser(loginUserInfo);
            EventBus.getDefault().post(new LoginEvent(true));
            activity.finish();
        }
    }

}
