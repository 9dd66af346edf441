/*
 * Click handler for the header's left button that finishes the IPC upgrade screen, which then runs
 * its onDestroy cleanup.
 */
package com.galledor.crazy.panda.version;

import android.view.View;

class CloseActivityListener implements View.OnClickListener {
    final IPCUpgradeActivity activity;

    CloseActivityListener(IPCUpgradeActivity a) {
        this.activity = a;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
