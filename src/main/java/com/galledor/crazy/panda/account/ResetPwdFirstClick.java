/*
 * Debounced click listener that passes the clicked view to ResetPwdActivity.onClick, which is
 * shared with ResetPwdSecondClick.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ResetPwdFirstClick extends DebouncingOnClickListener {
  final ResetPwdActivity_ViewBinding binding;

  final ResetPwdActivity activity;

  ResetPwdFirstClick(ResetPwdActivity_ViewBinding binding, ResetPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
