/*
 * Debounced click listener for a second ResetPwdActivity view. It passes the clicked view to the
 * shared onClick method.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ResetPwdSecondClick extends DebouncingOnClickListener {
  final ResetPwdActivity_ViewBinding binding;

  final ResetPwdActivity activity;

  ResetPwdSecondClick(ResetPwdActivity_ViewBinding binding, ResetPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
