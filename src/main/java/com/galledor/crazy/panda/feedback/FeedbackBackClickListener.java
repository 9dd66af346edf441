/*
 * Holds the activity it was built with and finishes it on any click, so the header's back button
 * closes the feedback screen.
 */
package com.galledor.crazy.panda.feedback;

import android.view.View;

/**
 * Left button of the header bar: closes the feedback screen.
 */
class FeedbackBackClickListener implements View.OnClickListener {
    final FeedBackActivity activity;

    FeedbackBackClickListener(FeedBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
