/*
 * Sends debounced clicks on the action views of the change-phone screen to
 * ModifyPhoneNOActivity.onClick.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class ModifyPhoneActionClickListener extends butterknife.internal.DebouncingOnClickListener {

    final ModifyPhoneNOActivity_ViewBinding binding;
    final ModifyPhoneNOActivity activity;

    ModifyPhoneActionClickListener(ModifyPhoneNOActivity_ViewBinding binding, ModifyPhoneNOActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The activity decides which action to take from the View argument.
        activity.onClick(view);
    }
}
