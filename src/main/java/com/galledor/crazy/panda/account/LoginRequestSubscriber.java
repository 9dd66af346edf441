/*
 * Takes the outcome of a login request for LoginActivity. On success it saves the user, posts a
 * LoginEvent and closes the activity with RESULT_OK. On failure it removes the platform
 * authorization and clears the stored user from both preferences and the application.
 */
package com.galledor.crazy.panda.account;

import static android.app.Activity.RESULT_OK;

import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.event.LoginEvent;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

class LoginRequestSubscriber extends BaseSubscriber<LoginUserInfo> {

    final LoginActivity activity;

    LoginRequestSubscriber(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // A toast appears only for ApiException; any other error shows nothing but still gets the
        // cleanup below.
        if (e instanceof ApiException) {
            ToastUtils.showToast(e.getMessage());
        }

        activity.dismissLoading();
        // All three copies of login state are reset: the third-party authorization, the preference
        // string and the application's user object.
        activity.loginHelper.clearAuth();
        SettingsPrefs.setLoginUserInfo("");
        ((CPApplication) activity.getApplication()).setLoginUserInfo(null);
    }

    @Override
    public void onNext(LoginUserInfo info) {
        activity.dismissLoading();
        AccountUtils.updateLoginUser(info);

        EventBus.getDefault().post(new LoginEvent(true));

        // RESULT_OK lets the screen that started the login tell success apart from the user
        // backing out.
        activity.setResult(RESULT_OK);
        activity.finish();
    }
}
