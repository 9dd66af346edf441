/*
 * Debounced click handler, so quick repeat taps are dropped, that calls the activity's exit
 * method; the stored view binding is not used.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ExitClickListener extends DebouncingOnClickListener {
    final LiveActivity_ViewBinding binding;
    final LiveActivity activity;

    ExitClickListener(LiveActivity_ViewBinding binding, LiveActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.exit();
    }
}
