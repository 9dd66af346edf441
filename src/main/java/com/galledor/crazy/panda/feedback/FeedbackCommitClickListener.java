/*
 * Routes commit-button clicks into FeedBackActivity.commit. DebouncingOnClickListener calls
 * doClick only for the taps it does not drop.
 */
package com.galledor.crazy.panda.feedback;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Debounced binding: a tap on the commit button calls FeedBackActivity.commit, and repeat taps in
 * quick succession are dropped.
 */
class FeedbackCommitClickListener extends DebouncingOnClickListener {
    final FeedBackActivity_ViewBinding viewBinding;
    final FeedBackActivity target;

    FeedbackCommitClickListener(FeedBackActivity_ViewBinding viewBinding, FeedBackActivity target) {
        this.viewBinding = viewBinding;
        this.target = target;
    }

    /**
     * Runs on the main thread, which commit relies on because it reads views and shows toasts.
     */
    @Override
    public void doClick(View v) {
        target.commit();
    }
}
