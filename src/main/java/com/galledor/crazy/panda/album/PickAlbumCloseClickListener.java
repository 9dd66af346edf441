/*
 * Forwards taps on the close icon to PickAlbumActivity.closeActivity, which finishes the picker;
 * the ButterKnife base class drops rapid repeat taps.
 */
package com.galledor.crazy.panda.album;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PickAlbumCloseClickListener extends DebouncingOnClickListener {
    final PickAlbumActivity_ViewBinding binding;
    final PickAlbumActivity activity;

    PickAlbumCloseClickListener(PickAlbumActivity_ViewBinding binding, PickAlbumActivity activity) {
        super();
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.closeActivity();
    }
}
