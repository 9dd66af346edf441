/*
 * Sends each click on an account-settings view that passes the library's debounce filter on to
 * AccountSettingActivity.onClick.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class AccountSettingClickListener extends butterknife.internal.DebouncingOnClickListener {

    final AccountSettingActivity_ViewBinding binding;
    final AccountSettingActivity activity;

    AccountSettingClickListener(AccountSettingActivity_ViewBinding binding, AccountSettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        // The clicked view is passed on so the activity can branch on which view fired.
        activity.onClick(view);
    }
}
