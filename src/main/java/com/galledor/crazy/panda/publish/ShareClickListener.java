/*
 * Debounced click handler for the share button that calls the activity's onShareClick. The
 * DebouncingOnClickListener base drops rapid repeat taps, so one tap starts one call.
 */
package com.galledor.crazy.panda.publish;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ShareClickListener extends DebouncingOnClickListener {
    final AlbumVideoShareActivity_ViewBinding binding;
    final AlbumVideoShareActivity activity;

    ShareClickListener(AlbumVideoShareActivity_ViewBinding albumVideoShareActivity_ViewBinding, AlbumVideoShareActivity albumVideoShareActivity) {
        this.binding = albumVideoShareActivity_ViewBinding;
        this.activity = albumVideoShareActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onShareClick();
    }
}
