/*
 * Debounced click listener for a second ModifyPwdActivity view. Like the first, it sends the
 * clicked view to the shared onClick method.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ModifyPwdSecondClick extends DebouncingOnClickListener {
  final ModifyPwdActivity_ViewBinding binding;

  final ModifyPwdActivity activity;

  ModifyPwdSecondClick(ModifyPwdActivity_ViewBinding binding, ModifyPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
