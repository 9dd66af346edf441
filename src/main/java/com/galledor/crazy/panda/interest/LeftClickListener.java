/*
 * Closes MyInterestActivity when the header bar's left button is clicked, without calling
 * saveInterests.
 */
package com.galledor.crazy.panda.interest;

import android.view.View;

class LeftClickListener implements View.OnClickListener {

    final MyInterestActivity activity;

    LeftClickListener(MyInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
