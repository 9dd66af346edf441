/*
 * Sends a debounced click on a reset-password view to ResetPwdActivity.onClick, which branches on
 * the View it receives.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class ResetPwdClickAction extends butterknife.internal.DebouncingOnClickListener {

    final ResetPwdActivity_ViewBinding binding;
    final ResetPwdActivity activity;

    ResetPwdClickAction(ResetPwdActivity_ViewBinding binding, ResetPwdActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
