/*
 * Holds only the click listener type through which ItemList reports taps; the class cannot be
 * instantiated.
 */
package com.rd.xpkuisdk.adapter;

/**
 * Contract of the theme strip (an ItemList shown by HorizontalListViewEx): the listener told which
 * theme the user tapped. The strip itself is the ItemList.
 */
public final class ThemeAdapter {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private ThemeAdapter() {
    }
}
