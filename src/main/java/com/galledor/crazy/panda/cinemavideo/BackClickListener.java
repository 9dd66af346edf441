/*
 * Closes the video list screen when the header bar's left button is tapped, by finishing the
 * activity.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final CinemaVideoListActivity activity;

    BackClickListener(CinemaVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
