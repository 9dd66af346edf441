/*
 * Debounced click listener for a fourth RegisterActivity view. It sends the clicked view to the
 * same onClick method as the other registration listeners.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RegisterFourthClick extends DebouncingOnClickListener {
  final RegisterActivity_ViewBinding binding;

  final RegisterActivity activity;

  RegisterFourthClick(RegisterActivity_ViewBinding binding, RegisterActivity activity) {
    this.binding = binding;
    this.activity = activity;
  }

  @Override
  public void doClick(View view) {
    activity.onClick(view);
  }
}
