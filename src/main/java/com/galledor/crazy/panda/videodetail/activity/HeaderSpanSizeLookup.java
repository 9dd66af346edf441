/*
 * Sets grid spans so that position 0 spans 2 and every other position spans 1. In a two-span grid,
 * the first item therefore fills a whole row.
 */
package com.galledor.crazy.panda.videodetail.activity;

import android.support.v7.widget.GridLayoutManager;

/**
 * recyclerview设置spansize
 */
class HeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final VideoDetailActivity activity;

    HeaderSpanSizeLookup(VideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return (position == 0) ? 2 : 1;
    }
}
