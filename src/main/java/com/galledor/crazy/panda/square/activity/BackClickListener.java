/*
 * Click listener that closes the detail screen by calling finish on the activity it was
 * constructed with.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final SquareVideoDetailActivity activity;

    BackClickListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
