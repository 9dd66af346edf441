/*
 * Closes the homepage when the header bar's left button is clicked, by finishing the given
 * HomePageActivity.
 */
package com.galledor.crazy.panda.homepage;

import android.view.View;

class HeaderBackListener implements View.OnClickListener {

    final HomePageActivity activity;

    HeaderBackListener(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
