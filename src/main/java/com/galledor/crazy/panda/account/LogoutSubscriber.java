/*
 * The SettingActivity logout request is subscribed with this class. All three callbacks have empty
 * bodies, so neither the answer nor an error changes the screen or any state. The activity
 * reference is only stored.
 */
package com.galledor.crazy.panda.account;

import com.galledor.crazy.panda.common.http.response.ApiResponse;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

/**
 * Result of the server logout. The user is already logged out locally before the request is sent,
 * so the answer, success or failure, is ignored.
 */
class LogoutSubscriber extends BaseSubscriber<ApiResponse<Object>> {

    final SettingActivity activity;

    LogoutSubscriber(SettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(ApiResponse<Object> response) {
    }
}
