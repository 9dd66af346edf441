/*
 * Starts QQ login through LoginActivity.onQQ on a debounced click, without passing on the clicked
 * view.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class LoginQQClickListener extends butterknife.internal.DebouncingOnClickListener {

    final LoginActivity_ViewBinding binding;
    final LoginActivity activity;

    LoginQQClickListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onQQ();
    }
}
