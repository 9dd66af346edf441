/*
 * Sends a debounced click on a change-phone view to ModifyPhoneNOActivity.onClick, which tells
 * views apart by the View argument.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class ModifyPhoneClickListener extends butterknife.internal.DebouncingOnClickListener {

    final ModifyPhoneNOActivity_ViewBinding binding;
    final ModifyPhoneNOActivity activity;

    ModifyPhoneClickListener(ModifyPhoneNOActivity_ViewBinding binding, ModifyPhoneNOActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick(view);
    }
}
