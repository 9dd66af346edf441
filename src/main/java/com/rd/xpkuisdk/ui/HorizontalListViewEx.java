/*
 * Lays an ItemList's item views into one horizontal row inside this scroll view. The row is either
 * given beforehand through setContainer or created on first use. The list is attached to this
 * strip before its views are added. scrollToItem centres a child after layout by posting to the
 * view's message queue.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.rd.xpkuisdk.adapter.ItemList;
import com.rd.xpkuisdk.model.EffectModel;

/**
 * A horizontal strip showing the views of an ItemList, in order, in its container row.
 */
public class HorizontalListViewEx extends HorizontalScrollView {
    private LinearLayout container;

    public HorizontalListViewEx(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public HorizontalListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    /**
     * The row (inside this strip) that holds the item views.
     */
    public void setContainer(LinearLayout container) {
        this.container = container;
    }

    public void setAdapter(ItemList list) {
        setItemList(list);
    }

    public void setItemList(ItemList list) {
        // A row created here replaces any existing children, because a scroll view holds a single
        // child.
        if (container == null) {
            container = new LinearLayout(getContext());
            container.setOrientation(LinearLayout.HORIZONTAL);
            removeAllViews();
            addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        container.removeAllViews();
        if (list == null) {
            return;
        }
        list.attach(this);
        for (EffectModel item : list.getItems()) {
            View v = item.getView();
            // Items without a view are skipped, so child indexes can differ from list indexes.
            if (v == null) {
                continue;
            }
            // A view can have only one parent, so it is detached from any previous row first;
            // addView would throw otherwise.
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
        }
    }

    /**
     * Scrolls so that the item at index is centred (as far as the strip allows).
     */
    public void scrollToItem(final int index) {
        // Posted so that child positions are read after any pending layout has run.
        post(new Runnable() {
            @Override
            public void run() {
                if (container == null || index < 0 || index >= container.getChildCount()) {
                    return;
                }
                View child = container.getChildAt(index);
                // Centre of the child in scroll coordinates minus half the visible width, e.g. a
                // child at 600 px that is 100 px wide, in a 360 px strip, gives 650 - 180 = 470.
                int x = container.getLeft() + child.getLeft() + child.getWidth() / 2 - getWidth() / 2;
                // Clamped at 0 for the first items; the scroll view itself limits scrolling at the
                // right end.
                smoothScrollTo(Math.max(0, x), 0);
            }
        });
    }
}
