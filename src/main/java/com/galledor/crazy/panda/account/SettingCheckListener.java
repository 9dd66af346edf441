/*
 * Passes each checked-state change of a settings switch to SettingActivity.onCheckChanged, with
 * the button itself so the activity can tell toggles apart.
 */
package com.galledor.crazy.panda.account;

import android.widget.CompoundButton;

class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {

    final SettingActivity_ViewBinding binding;
    final SettingActivity activity;

    SettingCheckListener(SettingActivity_ViewBinding binding, SettingActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.onCheckChanged(buttonView, isChecked);
    }
}
