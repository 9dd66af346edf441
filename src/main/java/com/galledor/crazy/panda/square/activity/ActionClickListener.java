/*
 * Click listener that opens the delete confirmation dialog by calling showDeleteDialog on the
 * activity it was built with.
 */
package com.galledor.crazy.panda.square.activity;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

    final SquareVideoDetailActivity activity;

    ActionClickListener(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showDeleteDialog();
    }
}
