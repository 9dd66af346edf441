/*
 * Forwards a view click to PickAlbumActivity.clickVideoTab through the debouncing base class,
 * which drops repeat clicks arriving before its reset, so a quick double tap calls it once.
 */
package com.galledor.crazy.panda.album;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ClickVideoTabListener extends DebouncingOnClickListener {
    final PickAlbumActivity_ViewBinding binding;
    final PickAlbumActivity activity;

    ClickVideoTabListener(PickAlbumActivity_ViewBinding binding, PickAlbumActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.clickVideoTab();
    }
}
