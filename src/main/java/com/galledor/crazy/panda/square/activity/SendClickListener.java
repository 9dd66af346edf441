/*
 * Passes a click on its view straight to activity.sendComment() and keeps no state of its own.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;

class SendClickListener implements View.OnClickListener {
    final SquareVideoDetailActivity activity;

    SendClickListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.sendComment();
    }
}
