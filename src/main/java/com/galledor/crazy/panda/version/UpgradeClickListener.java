/*
 * Download-button listener created by the view binding. DebouncingOnClickListener filters rapid
 * repeated taps and passes the rest to doClick, which forwards to IPCUpgradeActivity.onClick.
 */
package com.galledor.crazy.panda.version;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class UpgradeClickListener extends DebouncingOnClickListener {
    final IPCUpgradeActivity_ViewBinding binding;
    final IPCUpgradeActivity activity;

    UpgradeClickListener(IPCUpgradeActivity_ViewBinding b, IPCUpgradeActivity activity) {
        this.binding = b;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick();
    }
}
