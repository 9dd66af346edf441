/*
 * Routes a debounced tap on the settings back button to SettingActivity.onBackButtonPressed,
 * without passing on the view.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class SettingBackClickListener extends butterknife.internal.DebouncingOnClickListener {

    final SettingActivity_ViewBinding binding;
    final SettingActivity activity;

    SettingBackClickListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onBackButtonPressed();
    }
}
