/*
 * Calls SettingActivity.onRate on a debounced click, without passing on the clicked view.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class SettingRateClickListener extends butterknife.internal.DebouncingOnClickListener {

    final SettingActivity_ViewBinding binding;
    final SettingActivity activity;

    SettingRateClickListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onRate();
    }
}
