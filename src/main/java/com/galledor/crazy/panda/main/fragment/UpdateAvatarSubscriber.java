/*
 * Finishes an avatar update for FragmentMine. Each outcome first closes the BaseActivity loading
 * indicator. Errors become toasts, and an invalid token also opens LoginActivity. A returned
 * profile's avatar is copied into the app's login user, saved through AccountUtils and shown by
 * refreshUserView.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Intent;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.AccountUtils;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.account.model.UserProfile;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.util.ToastUtils;

class UpdateAvatarSubscriber extends BaseSubscriber<UserProfile> {
    final FragmentMine fragment;

    UpdateAvatarSubscriber(FragmentMine fragmentMine) {
        this.fragment = fragmentMine;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable throwable) {
        ((BaseActivity) this.fragment.getActivity()).dismissLoading(null);
        // Server errors show their own message; any other throwable shows the generic
        // upload_pic_fail text.
        if (throwable instanceof ApiException) {
            ToastUtils.showToast(throwable.getMessage());
            if (((ApiException) throwable).isTokenInvalid()) {
                Intent intent = new Intent();
                intent.setClass(this.fragment.getActivity(), LoginActivity.class);
                this.fragment.startActivity(intent);
                return;
            }
            return;
        }
        ToastUtils.showToast(this.fragment.getString(R.string.upload_pic_fail));
    }

    @Override
    public void onNext(UserProfile userProfile) {
        ((BaseActivity) this.fragment.getActivity()).dismissLoading(null);
        // A null profile counts as a failure and leaves the stored user untouched.
        if (userProfile == null) {
            ToastUtils.showToast(this.fragment.getString(R.string.update_avatar_fail));
            return;
        }
        // The in-memory user is changed before updateLoginUser, so the saved copy includes the new
        // avatar.
        CPApplication.getApp().getLoginUserInfo().setAvatar(userProfile.getAvatar());
        AccountUtils.updateLoginUser(CPApplication.getApp().getLoginUserInfo());
        this.fragment.refreshUserView();
    }
}
