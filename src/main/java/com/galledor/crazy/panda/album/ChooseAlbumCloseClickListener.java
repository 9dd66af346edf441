/*
 * Closes the chooser when its header centre is tapped; finish also cancels the pending camera
 * requests.
 */
package com.galledor.crazy.panda.album;

import android.view.View;

class ChooseAlbumCloseClickListener implements View.OnClickListener {
    final ChooseAlbumActivity activity;

    ChooseAlbumCloseClickListener(ChooseAlbumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
