/*
 * Sends a debounced click from an account-settings view to AccountSettingActivity.onClick, the
 * same handler that AccountSettingClickListener calls.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class AccountSettingTapListener extends butterknife.internal.DebouncingOnClickListener {

    final AccountSettingActivity_ViewBinding binding;
    final AccountSettingActivity activity;

    AccountSettingTapListener(AccountSettingActivity_ViewBinding binding, AccountSettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The activity tells the two listeners' views apart only by the View argument.
        activity.onClick(view);
    }
}
