/*
 * Finishes the held list activity on any click of the view this listener is set on, closing the
 * screen.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final LiveListActivity activity;

    CloseClickListener(LiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
