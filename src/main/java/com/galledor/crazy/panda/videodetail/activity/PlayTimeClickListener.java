/*
 * Debounced click handler built by the detail activity's view binding. It forwards each accepted
 * click to the activity's no-argument onClick.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayTimeClickListener extends DebouncingOnClickListener {
    final VideoDetailActivity_ViewBinding binding;
    final VideoDetailActivity activity;

    PlayTimeClickListener(VideoDetailActivity_ViewBinding binding, VideoDetailActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick();
    }
}
