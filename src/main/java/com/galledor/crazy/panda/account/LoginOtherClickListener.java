/*
 * Sends a debounced click on another login-screen view to LoginActivity.onClick, which tells views
 * apart by the View argument.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class LoginOtherClickListener extends butterknife.internal.DebouncingOnClickListener {

    final LoginActivity_ViewBinding binding;
    final LoginActivity activity;

    LoginOtherClickListener(LoginActivity_ViewBinding binding, LoginActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
