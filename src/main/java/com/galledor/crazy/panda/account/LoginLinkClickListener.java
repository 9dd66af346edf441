/*
 * Sends a debounced click on a login-screen link to LoginActivity.onClick along with the clicked
 * view.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class LoginLinkClickListener extends butterknife.internal.DebouncingOnClickListener {

    final LoginActivity_ViewBinding binding;
    final LoginActivity activity;

    LoginLinkClickListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
