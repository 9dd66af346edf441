/*
 * Forwards taps on the bottom bar to FragmentCinemaPager.onClick, which opens the sport's video
 * list; the ButterKnife base class filters rapid repeat clicks before calling doClick.
 */
package com.galledor.crazy.panda.cinema;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class BottomClickListener extends DebouncingOnClickListener {
    final FragmentCinemaPager pager;
    final FragmentCinemaPager_ViewBinding binding;

    BottomClickListener(FragmentCinemaPager_ViewBinding binding, FragmentCinemaPager pager) {
        this.binding = binding;
        this.pager = pager;
    }

    @Override
    public void doClick(View p0) {
        pager.onClick(p0);
    }
}
