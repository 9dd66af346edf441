/*
 * Forwards taps on the done icon to PickAlbumActivity.add2XpkTool; the ButterKnife base class
 * debounces rapid repeat taps.
 */
package com.galledor.crazy.panda.album;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PickAlbumDoneClickListener extends DebouncingOnClickListener {
    final PickAlbumActivity_ViewBinding binding;
    final PickAlbumActivity activity;

    PickAlbumDoneClickListener(PickAlbumActivity_ViewBinding binding, PickAlbumActivity activity) {
        super();
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.add2XpkTool();
    }
}
