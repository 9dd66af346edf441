/*
 * Toggles a tab: a click selects this listener's tab, or goes back to tab 2 when that tab is
 * already selected. For example, clicking tab 0 twice shows tab 0 and then tab 2.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final CameraActivity activity;
    final int tabIndex;

    TabClickListener(CameraActivity activity, int tabIndex) {
        this.activity = activity;
        this.tabIndex = tabIndex;
    }

    @Override
    public void onClick(View v) {
        if (activity.mTabHost.getCurrentTab() != tabIndex) {
            activity.mTabHost.setCurrentTab(tabIndex);
        } else {
            activity.mTabHost.setCurrentTab(2);
        }
    }
}
