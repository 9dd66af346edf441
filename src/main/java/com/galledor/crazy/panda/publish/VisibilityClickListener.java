/*
 * Debounced click handler for the visibility view that passes the clicked view to the activity's
 * onClick(View). That method is shared with the cover, description, location and topic listeners,
 * so it must tell the views apart.
 */
package com.galledor.crazy.panda.publish;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class VisibilityClickListener extends DebouncingOnClickListener {
    final AlbumVideoShareActivity_ViewBinding binding;
    final AlbumVideoShareActivity activity;

    VisibilityClickListener(AlbumVideoShareActivity_ViewBinding albumVideoShareActivity_ViewBinding, AlbumVideoShareActivity albumVideoShareActivity) {
        this.binding = albumVideoShareActivity_ViewBinding;
        this.activity = albumVideoShareActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onClick(view);
    }
}
