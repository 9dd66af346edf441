/*
 * Tells a GridLayoutManager how many columns each homepage list item spans by asking the adapter
 * for the view type at that position. Head and load-more rows stretch across the whole grid, and
 * every other item takes one column.
 */
package com.galledor.crazy.panda.homepage;

import android.support.v7.widget.GridLayoutManager;

/**
 * 列表item SpanSize计算
 */
class HomepageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    final HomepageListAdapter adapter;
    final GridLayoutManager layoutManager;

    HomepageSpanSizeLookup(HomepageListAdapter adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int itemType = adapter.getItemViewType(position);
        if (itemType == HomepageListAdapter.ITEM_TYPE.ITEM_TYPE_LOADMORE.ordinal()
                || itemType == HomepageListAdapter.ITEM_TYPE.ITEM_TYPE_HEAD.ordinal()) {
            //head和load more占列表的全部宽度
            return layoutManager.getSpanCount();
        } else {
            // Every other view type fills a single column. With a span count of 3, for example,
            // three such items sit side by side in a row.
            return 1;
        }
    }
}
