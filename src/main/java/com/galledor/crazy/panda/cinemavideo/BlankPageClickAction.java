/*
 * Forwards a tap on the blank-page text to the activity's onClick, which starts a refresh; the
 * debouncing base class drops taps that follow too quickly.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BlankPageClickAction extends DebouncingOnClickListener {
    final CinemaVideoListActivity_ViewBinding binding;
    final CinemaVideoListActivity activity;

    BlankPageClickAction(CinemaVideoListActivity_ViewBinding binding, CinemaVideoListActivity activity) {
        this.binding = binding;
        this.activity = activity;
    }

    @Override
    public void doClick(View view) {
        activity.onClick();
    }
}
