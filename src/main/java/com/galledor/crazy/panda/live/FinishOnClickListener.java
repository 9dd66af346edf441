/*
 * Click listener that closes the LiveQRCodeActivity it holds, whatever view was clicked.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final LiveQRCodeActivity activity;
    FinishOnClickListener(LiveQRCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
