/*
 * Debounced click handler built by the detail activity's view binding. It forwards each accepted
 * click to blankClicked on the held VideoDetailActivity, after DebouncingOnClickListener has
 * dropped rapid repeats.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BlankClickListener extends DebouncingOnClickListener {
    final VideoDetailActivity_ViewBinding binding;
    final VideoDetailActivity activity;

    BlankClickListener(VideoDetailActivity_ViewBinding binding, VideoDetailActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.blankClicked();
    }
}
