// Small working replacement for the repackaged open-source PinnedSectionListView (hb.views, not
// served): a ListView whose section headers stay pinned at the top while their items scroll.
package com.rd.xpkuisdk.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The adapter tells which view types are section headers; the header of the section at the top
 * is drawn pinned over the list, pushed up by the next header as it arrives.
 */
public class PinnedSectionListView extends ListView {

    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private OnScrollListener userScrollListener;
    private View pinnedView;
    private int pinnedPosition = -1;
    private int pinnedOffset = 0;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinned(firstVisibleItem, visibleItemCount);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        pinnedView = null;
        pinnedPosition = -1;
        super.setAdapter(adapter);
    }

    private boolean isPinned(ListAdapter adapter, int position) {
        return adapter instanceof PinnedSectionListAdapter
                && ((PinnedSectionListAdapter) adapter).isItemViewTypePinned(adapter.getItemViewType(position));
    }

    void updatePinned(int first, int visibleCount) {
        ListAdapter adapter = getAdapter();
        if (adapter == null || visibleCount == 0 || first >= adapter.getCount()) {
            pinnedView = null;
            pinnedPosition = -1;
            return;
        }
        int section = -1;
        for (int i = first; i >= 0; i--) {
            if (isPinned(adapter, i)) {
                section = i;
                break;
            }
        }
        // No pin while the header itself is fully shown at the top.
        View firstChild = getChildAt(0);
        if (section == -1 || (section == first && firstChild != null && firstChild.getTop() >= getPaddingTop())) {
            pinnedView = null;
            pinnedPosition = -1;
            invalidate();
            return;
        }
        if (section != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(section, pinnedView, this);
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            pinnedView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = section;
        }
        pinnedOffset = 0;
        for (int i = 1; i < visibleCount && first + i < adapter.getCount(); i++) {
            if (isPinned(adapter, first + i)) {
                View next = getChildAt(i);
                if (next != null && next.getTop() < pinnedView.getHeight() + getPaddingTop()) {
                    pinnedOffset = next.getTop() - pinnedView.getHeight() - getPaddingTop();
                }
                break;
            }
        }
        invalidate();
    }

    /**
     * Draws the pinned header with no shadow, unlike the library, which draws one by default.
     * Touch events are not routed to the pinned view, so a tap on it reaches the list row
     * underneath.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            int save = canvas.save();
            canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
            canvas.clipRect(0, 0, pinnedView.getWidth(), pinnedView.getHeight());
            pinnedView.draw(canvas);
            canvas.restoreToCount(save);
        }
    }
}
