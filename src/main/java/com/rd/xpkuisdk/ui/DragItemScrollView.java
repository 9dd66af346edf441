/*
 * Snapping relies on polling, not a scroll-end callback: after a release, a check runs every 50 ms
 * until getScrollX stops changing, then the strip snaps. Item centres come from child layout
 * positions. The child layout's side padding is set to half the view width so that every item can
 * reach the centre. current remembers the last reported index, so listeners hear only changes,
 * while the selected state is reapplied on every snap.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A horizontal picker: the items are the children of its single child layout, and the one at the
 * centre is the chosen one. After the finger lets go (and any fling ends) the strip snaps to the
 * nearest item and reports it (isScroll true); scrollToItem moves to an item from code and reports
 * it with isScroll false. The chosen item is drawn selected.
 */
public class DragItemScrollView extends HorizontalScrollView {

    public interface OnItemChangedListener {
        void onItemChanged(boolean isScroll, int index);
    }

    private OnItemChangedListener listener;
    /**
     * -1 until the first select, so the first selection is always reported.
     */
    private int current = -1;
    private boolean touching = false;
    /**
     * Reset to -1 on release so the first poll always sees a change and waits at least one more 50
     * ms round before it can snap.
     */
    private int lastScrollX = -1;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            // A new touch has begun. ACTION_DOWN also removes pending checks, and the next release
            // posts a fresh one.
            if (touching) {
                return;
            }
            // Still moving, e.g. a fling: record the offset and check again in 50 ms. The snap
            // happens only when two polls 50 ms apart see the same offset.
            if (lastScrollX != getScrollX()) {
                lastScrollX = getScrollX();
                postDelayed(this, 50);
                return;
            }
            snap(true);
        }
    };

    public DragItemScrollView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
    }

    public DragItemScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnItemChangedListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    private ViewGroup items() {
        if (getChildCount() > 0 && getChildAt(0) instanceof ViewGroup) {
            return (ViewGroup) getChildAt(0);
        }
        return null;
    }

    @Override
    protected void onSizeChanged(final int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posted: the items have their widths only once this layout pass is over.
        post(new Runnable() {
            @Override
            public void run() {
                ViewGroup group = items();
                if (group != null && group.getChildCount() > 0) {
                    // Half the view on each side lets the first and last items reach the centre.
                    int first = group.getChildAt(0).getWidth();
                    int last = group.getChildAt(group.getChildCount() - 1).getWidth();
                    // E.g. a view 600 wide whose first item is 100 wide gets left padding 250, so
                    // at scroll 0 that item's centre sits at 300, the view's centre.
                    group.setPadding(w / 2 - first / 2, group.getPaddingTop(), w / 2 - last / 2, group.getPaddingBottom());
                }
            }
        });
    }

    private int centerOf(View child) {
        ViewGroup group = items();
        // Gives the centre in the scroll content's coordinates: child positions are relative to
        // the item layout, so the layout's own left is added. Callers reach this only after
        // items() is known to be non-null.
        return group.getLeft() + child.getLeft() + child.getWidth() / 2;
    }

    private int nearest() {
        ViewGroup group = items();
        if (group == null || group.getChildCount() == 0) {
            return -1;
        }
        // The view's centre, expressed in content coordinates.
        int center = getScrollX() + getWidth() / 2;
        int best = 0;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < group.getChildCount(); i++) {
            int d = Math.abs(centerOf(group.getChildAt(i)) - center);
            // Strict < keeps the earlier item on a tie.
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        return best;
    }

    private void snap(boolean byUser) {
        int index = nearest();
        if (index < 0) {
            return;
        }
        // Scrolls so the item's centre lands on the view centre. No new check is posted after
        // this, so there is one snap per release.
        smoothScrollTo(centerOf(items().getChildAt(index)) - getWidth() / 2, 0);
        // The selection is applied at once, before the smooth scroll finishes.
        select(index, byUser);
    }

    private void select(int index, boolean byUser) {
        ViewGroup group = items();
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setSelected(i == index);
        }
        // The selected state is reapplied every time, but the listener hears only a change of
        // index.
        if (index != current) {
            current = index;
            if (listener != null) {
                listener.onItemChanged(byUser, index);
            }
        }
    }

    /**
     * Centres item index and reports it as not scrolled by the user.
     */
    public void scrollToItem(int index) {
        ViewGroup group = items();
        if (group == null || index < 0 || index >= group.getChildCount()) {
            return;
        }
        // Jumps without animation. It needs the items laid out, since centerOf reads their
        // positions.
        scrollTo(centerOf(group.getChildAt(index)) - getWidth() / 2, 0);
        select(index, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Cancels a pending settle check so a snap cannot pull the strip out from under
                // the finger.
                removeCallbacks(settleCheck);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                lastScrollX = -1;
                // The first check runs 50 ms after release. A fling that is still running keeps
                // the polls going.
                postDelayed(settleCheck, 50);
                break;
        }
        return super.onTouchEvent(ev);
    }
}
