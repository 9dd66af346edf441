/*
 * Debounced click handler that sends a tap on its view to the share activity's onBackClick. It
 * stores both the view binding and the activity, but only the activity is called.
 */
package com.galledor.crazy.panda.publish;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BackClickListener extends DebouncingOnClickListener {
    final AlbumVideoShareActivity_ViewBinding binding;
    final AlbumVideoShareActivity activity;

    BackClickListener(AlbumVideoShareActivity_ViewBinding albumVideoShareActivity_ViewBinding, AlbumVideoShareActivity albumVideoShareActivity) {
        this.binding = albumVideoShareActivity_ViewBinding;
        this.activity = albumVideoShareActivity;
    }

    @Override
    public void doClick(View view) {
        this.activity.onBackClick();
    }
}
