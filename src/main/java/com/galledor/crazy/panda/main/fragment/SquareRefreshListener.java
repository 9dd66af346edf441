/*
 * RefreshView callback that reloads FragmentSquare's video list with "0" and "20"; the swipe and
 * scroll listeners pass "1" and "2" instead.
 */
package com.galledor.crazy.panda.main.fragment;

import com.galledor.crazy.panda.common.widget.RefreshView;

class SquareRefreshListener implements RefreshView.OnRefreshListener {
    final FragmentSquare fragment;

    SquareRefreshListener(FragmentSquare fragmentSquare) {
        this.fragment = fragmentSquare;
    }

    @Override
    public void onRefresh() {
        this.fragment.getSquareVideoList("0", "20");
    }
}
