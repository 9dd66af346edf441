package com.galledor.crazy.panda.interest;

import android.view.View;

class RightClickListener implements View.OnClickListener {

    final MyInterestActivity activity;

    RightClickListener(MyInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Save runs the same path as a login event.
        activity.saveInterests();
    }
}
