/*
 * Debounced click listener that passes the clicked view to ModifyPwdActivity.onClick.
 * DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so doClick runs
 * once per burst of taps.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ModifyPwdFirstClick extends DebouncingOnClickListener {
  final ModifyPwdActivity_ViewBinding binding;

  final ModifyPwdActivity activity;

  ModifyPwdFirstClick(ModifyPwdActivity_ViewBinding binding, ModifyPwdActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    // The view is passed through unchanged, so one activity method can serve every view bound to
    // this listener.
    activity.onClick(view);
  }
}
