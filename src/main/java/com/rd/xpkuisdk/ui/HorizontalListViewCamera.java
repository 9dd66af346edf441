/*
 * A HorizontalScrollView holding one horizontal LinearLayout that is filled once from a
 * ListAdapter. Each item view gets click and long-click listeners that capture its position.
 * Selection lives only in the views' selected flags, set by select, which both taps and callers
 * use. The listener is read at event time, so it can be set before or after the adapter.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * The recorder's colour-effect strip: the adapter's views in one scrollable row. A tap selects an
 * item (it is drawn selected) and reports it; a long press is offered to the listener.
 */
public class HorizontalListViewCamera extends HorizontalScrollView {

    public interface OnItemListener {
        void onItemSelected(View view, int position, boolean byUser);

        boolean onItemLongClick(View view, int position);
    }

    private final LinearLayout row;
    private ListAdapter adapter;
    private OnItemListener listener;

    public HorizontalListViewCamera(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnItemListener(OnItemListener listener) {
        this.listener = listener;
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        // Old views are dropped first, so setting an adapter again rebuilds the row and setting
        // null empties it.
        row.removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // Views are not recycled: every item is created up front with a null convertView.
            // Later changes to the adapter's data are not seen until setAdapter is called again.
            final View item = adapter.getView(i, null, row);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position, true);
                }
            });
            item.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Without a listener, the long press is not consumed.
                    return listener != null && listener.onItemLongClick(v, position);
                }
            });
            row.addView(item);
        }
    }

    /**
     * Selects an item; byUser says whether it came from a tap.
     */
    public void select(int position, boolean byUser) {
        // Positions out of range, or no adapter, are ignored and nothing is reported.
        if (adapter == null || position < 0 || position >= row.getChildCount()) {
            return;
        }
        for (int i = 0; i < row.getChildCount(); i++) {
            // Exactly one child ends up selected; selecting the same position again still reports
            // it.
            row.getChildAt(i).setSelected(i == position);
        }
        if (listener != null) {
            listener.onItemSelected(row.getChildAt(position), position, byUser);
        }
    }
}
