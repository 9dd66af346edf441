/*
 * Debounced click handler, so rapid repeat taps are ignored, that calls the activity's retry
 * method; the stored view binding is not used.
 */
package com.galledor.crazy.panda.live;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class RetryClickListener extends DebouncingOnClickListener {
    final LiveActivity_ViewBinding binding;
    final LiveActivity activity;

    RetryClickListener(LiveActivity_ViewBinding binding, LiveActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {

        activity.retry();
    }
}
