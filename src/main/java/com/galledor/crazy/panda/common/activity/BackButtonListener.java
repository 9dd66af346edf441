/*
 * Click listener for the back view wired by BaseIpcActivity_ViewBinding. Each accepted click calls
 * the activity's onBackButtonPressed, and the ButterKnife base class drops clicks that arrive in
 * quick succession.
 */
package com.galledor.crazy.panda.common.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackButtonListener extends DebouncingOnClickListener {
    final BaseIpcActivity_ViewBinding binding;
    final BaseIpcActivity activity;

    BackButtonListener(BaseIpcActivity_ViewBinding binding,BaseIpcActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onBackButtonPressed();
    }
}
