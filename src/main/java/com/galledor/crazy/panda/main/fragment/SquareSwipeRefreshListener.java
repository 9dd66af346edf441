/*
 * Pull-to-refresh handler for FragmentSquare's SwipeRefreshLayout that requests the video list
 * with "1" and "20", unlike the "0" sent by SquareRefreshListener.
 */
package com.galledor.crazy.panda.main.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class SquareSwipeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final FragmentSquare fragment;

    SquareSwipeRefreshListener(FragmentSquare fragmentSquare) {
        this.fragment = fragmentSquare;
    }

    @Override
    public void onRefresh() {
        this.fragment.getSquareVideoList("1", "20");
    }
}
