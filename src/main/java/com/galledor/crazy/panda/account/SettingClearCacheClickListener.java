/*
 * Calls SettingActivity.clearCache on a debounced click; the debounce keeps rapid taps from
 * starting several clearing runs.
 */
package com.galledor.crazy.panda.account;

import android.view.View;

class SettingClearCacheClickListener extends butterknife.internal.DebouncingOnClickListener {

    final SettingActivity_ViewBinding binding;
    final SettingActivity activity;

    SettingClearCacheClickListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.clearCache();
    }
}
