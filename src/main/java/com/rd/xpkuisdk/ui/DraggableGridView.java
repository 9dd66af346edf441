/*
 * Lays adapter views out either as one scrolling row (orientation 0) or as a multi-column grid
 * (orientation 1), wraps each in a GridCell, and lets a long press pick a cell up and drag it to
 * another slot. Touch events go through onTouchEvent into moveDrag, which either scrolls by the
 * finger delta or moves the picked-up cell and, through getTargetIndex and reorderItems, slides
 * its neighbours toward their would-be slots. endDrag then calls commitOrder to reorder the
 * children and notify the adapter. scrollOffset, velocity, dragPosition and touching are shared
 * between the touch methods and scrollRunnable, and each change ends in a call to onLayout.
 * originalPositions holds one entry per child, which is why addView and removeViewAt are
 * overridden.
 */
package com.rd.xpkuisdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.rd.lib.utils.CoreUtils;

import java.util.ArrayList;
import java.util.Collections;

@SuppressLint("WrongCall")
public class DraggableGridView extends ViewGroup {
    /**
     * Static, so every grid shares it: it sets the length of the pickup fade and of the reorder
     * slides.
     */
    public static int animDuration = 150;
    /**
     * Gap between cells in pixels; in grid mode onMeasure recomputes it from the width.
     */
    private int spacing;
    /**
     * In row mode onLayout sets this to itemCount; in grid mode onMeasure derives it from the
     * width in dp.
     */
    private int columns;
    private AdapterObserver observer;
    protected DragAdapter adapter;
    private int densityDpi;
    /**
     * 列表宽高
     */
    int itemWidth, itemHeight;
    private int cellPaddingX;
    private int cellPaddingY;
    /**
     * Pixels scrolled along the scroll axis (x in row mode, y in grid mode); it may briefly go
     * below 0 or above getMaxScroll while overscrolling, and updateScroll pulls it back.
     */
    int scrollOffset = 0;
    /**
     * Last per-move delta in pixels, reused by scrollRunnable as the fling speed.
     */
    protected float velocity = 0;
    protected Handler handler = new Handler();
    /**
     * Child index of the picked-up cell, or -1 while nothing is being dragged.
     */
    protected int dragPosition = -1;
    /**
     * Last touch point in view coordinates; moveDrag overwrites it on every move, so deltas are
     * per event and not measured from the original press.
     */
    protected int downX = -1, downY = -1;
    /**
     * Slot where the dragged cell would land; stays -1 until getTargetIndex finds a target.
     */
    protected int dropPosition = -1;
    /**
     * Cleared once the finger scrolls more than 2 px, so a long-press timer that fires later does
     * not start a drag.
     */
    private boolean longPressArmed = true;
    boolean touching = false;
    /**
     * Set when a move passes the threshold; it suppresses the tap click on release.
     */
    private boolean moved = false;
    /**
     * 最大列宽（正方形）
     */
    int cellSize;
    /**
     * When these two differ, onLayout rebuilds the cells; setAdapter and the observer force that
     * by resetting lastItemCount.
     */
    private int itemCount, lastItemCount;
    /**
     * One entry per child: -1 means the child is shown at its own index, otherwise it holds the
     * slot reorderItems last animated the child to.
     */
    protected ArrayList<Integer> originalPositions = new ArrayList<>();
    /**
     * Drag callbacks. The grid reports onDragStart and onDragStop; the storyboard strip
     * (DraggableAddGridView) reports onTouchIndex instead. Implementers override the ones they use.
     */
    public interface GridDragListener {
        default void onDragStart(int position, View dragView) {
        }

        default void onDragStop() {
        }

        default void onTouchIndex(int index) {
        }
    }

    private GridDragListener dragListener;

    public void setDragListener(GridDragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setGridDragListener(GridDragListener dragListener) {
        setDragListener(dragListener);
    }

    GridDragListener getDragListener() {
        return dragListener;
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();

        // Starts the scroll loop half a second after construction; removing the callback first
        // keeps a single copy queued.
        handler.removeCallbacks(scrollRunnable);
        handler.postAtTime(scrollRunnable, SystemClock.uptimeMillis() + 500);

        // Needed for getChildDrawingOrder to be consulted, which draws the dragged cell above the
        // others.
        setChildrenDrawingOrderEnabled(true);

        if (!isInEditMode()) {
            // 设置密度
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
            densityDpi = dm.densityDpi;
        } else {
            // The layout editor has no Activity; at 160 dpi one dp is one pixel.
            densityDpi = 160;
        }

        // Defaults: a 90 dp cell and 5 dp spacing and padding; setItemSize and onMeasure may
        // replace cellSize.
        cellSize = CoreUtils.dpToPixel(90);

        spacing = CoreUtils.dpToPixel(5);
        cellPaddingX = CoreUtils.dpToPixel(5);
        cellPaddingY = CoreUtils.dpToPixel(5);
    }

    /**
     * Takes dimension resource ids, not pixels; cellSize becomes the larger side, so an 80×60 px
     * item gives cellSize 80.
     */
    public void setItemSize(int cellWidth, int cellHeight) {
        itemWidth = Math.round(getResources().getDimension(cellWidth));
        itemHeight = Math.round(getResources().getDimension(cellHeight));

        cellSize = Math.max(itemWidth, itemHeight);
    }

    /**
     * Subclass hook run from the constructor before density and sizes are set; a subclass's own
     * field initializers have not run yet at that point.
     */
    protected void init() {
    }

    protected View.OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // Keeps originalPositions the same length as the children, with -1 for a child shown in
        // its own slot.
        this.originalPositions.add(-1);
    }

    @Override
    public void removeViewAt(int index) {
        super.removeViewAt(index);
        this.originalPositions.remove(index);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int i;
        Point o;
        GridCell v;
        if (adapter != null) {
            // Rebuild branch: taken when the item count changed, or when setAdapter or the
            // observer reset lastItemCount.
            if (lastItemCount != itemCount) {
                // Drops surplus cells from the end, emptying each GridCell before removing it.
                while (itemCount < getChildCount()) {
                    v = (GridCell) getChildAt(getChildCount() - 1);
                    if (v != null) {
                        v.removeAllViews();
                    }
                    removeViewAt(getChildCount() - 1);
                }

                if (orientation == 0) {
                    columns = itemCount;
                }

                for (i = 0; i < itemCount; i++) {
                    if (i < getChildCount()) {
                        v = (GridCell) getChildAt(i);
                    } else {
                        v = null;
                    }
                    // An existing cell is passed to the adapter as convertView, but its current
                    // content is kept and laid out again; only a new cell wraps the view the
                    // adapter returns.
                    View item = adapter.getView(i, v, this);

                    if (v == null) {
                        v = new GridCell(getContext(), item);
                        addView(v);
                    } else {
                        item = v.getContent();
                    }

                    // The item view must already carry LayoutParams, because their width and
                    // height are overwritten here.
                    ViewGroup.LayoutParams layoutParams = item.getLayoutParams();
                    layoutParams.width = itemWidth;
                    layoutParams.height = itemHeight;
                    item.setLayoutParams(layoutParams);
                    // Measures the item at exactly itemWidth × itemHeight.
                    item.measure(
                            getChildMeasureSpec(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), 0, layoutParams.width),
                            getChildMeasureSpec(MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY), 0, layoutParams.height)
                    );

                    o = getPointOf(i);

                    // Row mode extends the cell box spacing px above the point and to its right;
                    // grid mode extends it to the right and below. For example, o=(0,5), spacing 5
                    // and an 80×60 item give the row box (0,0,85,65).
                    if (orientation == 0) {
                        v.layout(o.x, o.y - spacing, o.x + itemWidth + spacing, o.y + itemHeight);
                    } else {
                        v.layout(o.x, o.y, o.x + itemWidth + spacing, o.y + itemHeight + spacing);
                    }
                }
                lastItemCount = itemCount;
                // Restarts the scroll loop shortly afterwards so the offset settles against the
                // new content size.
                handler.postDelayed(scrollRunnable, 25);
            } else {
                try {
                    // Fast path: only repositions cells, skipping the dragged one, which follows
                    // the finger.
                    for (i = 0; i < itemCount; i++) {
                        if (i != dragPosition) {
                            o = getPointOf(i);
                            View view = getChildAt(i);
                            if (orientation == 0) {
                                view.layout(o.x, o.y - spacing, o.x + itemWidth + spacing, o.y + itemHeight);
                            } else {
                                view.layout(o.x, o.y, o.x + itemWidth + spacing, o.y + itemHeight + spacing);
                            }
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An UNSPECIFIED spec falls back to the item size.
        int width = itemWidth;
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }

        int height = itemHeight;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }

        // Grid mode picks the column count from the width in dp: 2 columns up to 140 dp, 3 up to
        // 260, 4 up to 400, 5 up to 560, and so on. For example, 1080 px at 480 dpi is 360 dp,
        // which gives 4 columns, cellSize 270×0.9=243 and spacing (1080−972)/5=21.
        if (orientation != 0) {
            float dps = width / (densityDpi / 160f);
            columns = 2;
            int i = 120;
            dps -= 140;
            while (dps > 0) {
                columns++;
                dps -= i;
                i += 20;
            }
            cellSize = width / columns;
            cellSize = Math.round(cellSize * 0.9f);
            spacing = (width - (cellSize * columns)) / (columns + 1);
        } else {
            // Row mode ignores the parent's height and uses the item height plus spacing above and
            // below.
            height = itemHeight + spacing * 2;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // Draws the dragged child last and shifts the others down one. With 4 children and
        // dragPosition 1, draw slots 0..3 map to children 0, 2, 3, 1.
        if (dragPosition != -1) {
            if (index == childCount - 1) {
                index = dragPosition;
            } else if (index >= dragPosition) {
                index++;
            }
        }
        return index;
    }

    public int getIndexAt(int x, int y) {
        int c, r;
        if (orientation == 1) {
            // The grid column counts cellSize+spacing steps after the leading gap and is capped at
            // 4; rows and row-mode columns use coordToSlot instead, which steps by cellSize only.
            c = (x - spacing) >= 0 ? (x - spacing) / (cellSize + spacing) : -1;
            r = coordToSlot(scrollOffset + y);
            if (c > 4) {
                c = 4;
            }
        } else {
            c = coordToSlot(scrollOffset + x);
            r = coordToSlot(y);
        }
        if (c != -1 && r != -1) {
            // Row-major index; any index past the last child counts as a miss.
            int i = r * columns + c;
            return i < getChildCount() ? i : -1;
        }
        return -1;
    }

    /**
     * Strips the leading gap, then counts whole cellSize steps. With cellSize 90 and spacing 5,
     * coord 100 gives slot 1; -1 is returned only when coord is below spacing.
     */
    protected int coordToSlot(int coord) {
        coord -= spacing;
        int slot = 0;
        while (coord >= 0) {
            if (coord < cellSize) return slot;
            coord -= cellSize;
            slot++;
        }
        return -1;
    }

    /**
     * Probes a quarter cell to each side of the finger, so a target exists only near the border
     * between two cells. If the right probe is past the end, the slot after the left one is used
     * (appending). Moving forward subtracts one because the dragged cell vacates its slot.
     */
    protected int getTargetIndex(int x, int y) {
        int row = coordToSlot(scrollOffset + y);
        if (row != -1) {
            int index = getIndexAt(x - cellSize / 4, y), index2 = getIndexAt(x + cellSize / 4, y);
            if ((index != -1 || index2 != -1) && index != index2) {
                if (index2 <= -1) {
                    if (index > -1) {
                        index2 = index + 1;
                    } else {
                        index2 = -1;
                    }
                }
                if (dragPosition < index2) {
                    index2--;
                }
                return index2;
            }
        }
        return -1;
    }

    /**
     * Grid mode places the cell by column with gaps and by row times cellSize; row mode uses
     * position × cellSize on x and ignores columns. For example, position 5, 4 columns, cellSize
     * 243 and spacing 21 give x=285 and y=243−scrollOffset.
     */
    protected Point getPointOf(int position) {
        int x, y;
        int lx = position % columns;
        int ly = position / columns;
        if (orientation == 1) {
            x = spacing + lx * (cellSize + spacing);
            y = ly * cellSize - scrollOffset;
        } else {
            x = position * cellSize - scrollOffset;
            y = spacing;
        }
        return new Point(x, y);
    }

    public int indexOfView(View v) {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == v) {
                return i;
            }
        }
        return -1;
    }

    public void performItemClick(View v) {
        if (v instanceof GridCell) {
            int i = indexOfView(v);
            if (i >= 0 && itemClickListener != null) {
                GridCell g = (GridCell) v;
                // The listener gets a null parent, id -1, the cell's content view and its child
                // index.
                itemClickListener.onItemClick(null, g.getContent(), i, -1);
            }
        }
    }

    /**
     * A drag starts only when the long press is still armed, dragging is enabled and the press was
     * on a child; the cell is then faded out by pickUpView.
     */
    protected boolean startDrag() {
        if (this.longPressArmed && dragEnabled) {
            int index = this.getTouchIndex();
            if (index != -1) {
                this.dragPosition = index;
                View v = this.pickUpView(true);
                if (dragListener != null) {
                    dragListener.onDragStart(dragPosition, v);
                }
                return true;
            }
        }
        return false;
    }

    boolean longPressed = false;
    /**
     * Posted on ACTION_DOWN; release or a move past the threshold removes it first. It sets
     * longPressed even when startDrag declines.
     */
    private Runnable longPressRunnable = new Runnable() {
        public void run() {
            longPressed = true;
            startDrag();
            DraggableGridView.this.removeCallbacks(this);
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                longPressArmed = true;
                downX = (int) event.getX();
                downY = (int) event.getY();
                touching = true;
                moved = false;
                dragPosition = -1;
                setPressedState(true);
                // The long press is scheduled only when there is more than one child, and never on
                // the last slot while that slot is locked.
                if (getChildCount() > 1)
                    if (!lastSlotLocked || getTouchIndex() != itemCount - 1) {
                        postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                    }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Re-runs pickUpView without fading, which replaces the held fade-out and shows
                // the cell again.
                if (-1 != dragPosition) {
                    pickUpView(false);
                }
                // After a long press the release only reports onDragStop; endDrag is not called on
                // this path.
                if (longPressed) {
                    if (dragListener != null) {
                        dragListener.onDragStop();
                    }
                } else {
                    // A tap with no significant movement clicks the cell under the last touch
                    // point.
                    if (!moved) {
                        View v = getTouchedView();
                        performItemClick(v);
                    }
                    // Commits any reorder produced by moves and resets the drag state.
                    endDrag(false);
                    removeCallbacks(longPressRunnable);
                }

                longPressed = false;
                dragPosition = -1;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving past the threshold cancels the pending long press
                if (Math.abs(event.getX() - downX) > 20 || Math.abs(event.getY() - downY) > 15) {
                    longPressed = false;
                    moved = true;
                    removeCallbacks(longPressRunnable);
                }
                // While a long press holds a cell still, moves are ignored until one passes the
                // threshold.
                if (!longPressed) {
                    moveDrag((int) event.getX(), (int) event.getY());
                }
                break;
        }
        return true;
    }

    public void moveDrag(int ex, int ey) {
        // d is positive when the finger moves left (or up in grid mode), so the content scrolls
        // forward. For example, downX 300 and ex 290 add 10 to scrollOffset.
        int d = downX - ex;
        if (orientation == 1) {
            d = downY - ey;
        }
        if (this.dragPosition != -1) {
            View drag = getChildAt(this.dragPosition);
            // 确定位置
            int left = ex - offsetX;
            // The dragged cell keeps the finger at the same offset on x, but its top is pinned at
            // 0 and it is sized cellSize square.
            drag.layout(left, 0, left + cellSize, 0 + cellSize);

            // 确定目标位置
            int target = getTargetIndex(ex, ey);
            if (dropPosition != target && target != -1) {
                // The locked last slot cannot receive the cell, so the drop goes one slot earlier:
                // with 6 items, target 5 becomes 4.
                if (lastSlotLocked && target == itemCount - 1) {
                    reorderItems(target - 1);
                    dropPosition = target - 1;
                } else {
                    reorderItems(target);
                    dropPosition = target;
                }
            }
            // Scrolling
            handler.removeCallbacks(scrollRunnable);
            handler.post(scrollRunnable);
        } else {
            // Not dragging: scroll by the delta, clamp it, and relayout at once; a delta over 2 px
            // also disarms the long-press drag.
            scrollOffset += d;
            updateScroll();
            if (Math.abs(d) > 2) {
                longPressArmed = false;
            }
            onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        }
        downX = ex;
        downY = ey;

        // The final delta becomes the fling speed; any nonzero value clears the pressed highlight.
        velocity = d;
        if (velocity != 0) {
            setPressedState(false);
        }
    }

    private void endDrag(boolean performClick) {
        // If there is a drop target the new order is committed; otherwise the cell snaps back to
        // its slot. After commitOrder, dragPosition equals dropPosition, so onItemDropped receives
        // the final index.
        if (dragPosition != -1) {
            View dropView = getChildAt(dragPosition);

            // 确定位置
            if (dropPosition != -1) {
                commitOrder();
            } else {
                Point o = getPointOf(dragPosition);
                dropView.layout(o.x, o.y, o.x + cellSize, o.y + cellSize);
            }

            dropView.clearAnimation();

            if (dropView instanceof ImageView) {
                ((ImageView) dropView).setAlpha(255);
            }
            if (adapter != null) {
                adapter.onItemDropped(dragPosition);
            }
            if (performClick) {
                performItemClick(dropView);
            }
        }

        // Resets the gesture state and restarts the scroll loop so any overscroll settles.
        touching = false;
        longPressArmed = false;
        dropPosition = -1;
        dragPosition = -1;
        handler.removeCallbacks(scrollRunnable);
        handler.post(scrollRunnable);

        setPressedState(false);
    }

    private void setPressedState(boolean pressed) {
        View v = getTouchedView();
        if (v != null) {
            v.setPressed(pressed);
        }
    }

    /**
     * Finger offset inside the picked-up cell, set by pickUpView and used by moveDrag to keep the
     * grip point.
     */
    private int offsetX, offsetY;

    protected View pickUpView(boolean animate) {
        View view = getChildAt(this.dragPosition);

        // 确定位置
        Point o = getPointOf(this.dragPosition);
        // The extra 5 px shifts the lifted cell slightly: with downX 130 and the cell at x 100,
        // offsetX is 25 and the left edge moves to 105.
        offsetX = this.downX - o.x - 5;
        offsetY = this.downY - o.y - 5;
        int left = this.downX - offsetX, top = this.downY - offsetY;
        view.layout(left, top, left + this.cellSize, top + this.cellSize);

        AlphaAnimation alpha;
        // fillAfter holds the final alpha, so animate=true leaves the original slot transparent,
        // and the 1→1 animation undoes that.
        if (animate) {
            alpha = new AlphaAnimation(1.0f, 0.0f);
        } else {
            alpha = new AlphaAnimation(1.0f, 1.0f);
        }
        alpha.setDuration(animDuration);
        alpha.setFillEnabled(true);
        alpha.setFillAfter(true);

        view.clearAnimation();
        view.startAnimation(alpha);
        view.setPressed(false);

        return view;
    }

    /**
     * Each other child takes the slot it would have if the dragged cell were removed and
     * reinserted at target; for example, dragging 1 to 3 moves children 2 and 3 to slots 1 and 2.
     * The translate runs from the slot where the child currently appears to its new slot, both
     * measured from its unchanged layout position, and fillAfter holds it there.
     */
    protected void reorderItems(int target) {
        Point o1, o2, offset1, offset2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (i != this.dragPosition) {
                int newPosition = i;
                if (this.dragPosition < target && i >= this.dragPosition + 1 && i <= target) {
                    newPosition--;
                } else if (target < this.dragPosition && i >= target && i < this.dragPosition) {
                    newPosition++;
                }

                int oldPosition = i;
                if (originalPositions.get(i) != -1) {
                    oldPosition = originalPositions.get(i);
                }

                // Already shown in that slot, so the running animation is left in place.
                if (oldPosition == newPosition) continue;

                o1 = getPointOf(oldPosition);
                o2 = getPointOf(newPosition);
                offset1 = new Point(o1.x - child.getLeft(), o1.y - child.getTop());
                offset2 = new Point(o2.x - child.getLeft(), o2.y - child.getTop());
                AlphaAnimation a = new AlphaAnimation(1.0f, 1.0f);
                a.setDuration(animDuration);

                AnimationSet set = new AnimationSet(true);
                set.setFillEnabled(true);
                set.setFillAfter(true);
                TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, offset1.x,
                        Animation.ABSOLUTE, offset2.x, Animation.ABSOLUTE, offset1.y, Animation.ABSOLUTE,
                        offset2.y);
                translate.setDuration(animDuration);

                set.addAnimation(a);
                set.addAnimation(translate);

                child.clearAnimation();
                child.startAnimation(set);
                originalPositions.set(i, newPosition);
            }
        }
    }

    /**
     * Notifies the adapter before reordering. It then detaches all children, clearing their held
     * animations, and moves the dragged view one step at a time until it reaches dropPosition.
     */
    protected void commitOrder() {
        if (adapter != null) {
            adapter.onItemMoved(dragPosition, dropPosition);
        }
        ArrayList<View> subviews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).clearAnimation();
            subviews.add(getChildAt(i));
        }
        removeAllViews();

        while (dragPosition != dropPosition) {
            // A drop just past the last child moves the view straight to the end.
            if (dropPosition == subviews.size()) {
                subviews.add(subviews.remove(dragPosition));
                dragPosition = dropPosition;
            } else if (this.dragPosition < this.dropPosition) {
                Collections.swap(subviews, this.dragPosition, this.dragPosition + 1);
                // Swaps the item list in step with the views.
                Collections.swap(items, this.dragPosition, this.dragPosition + 1);
                this.dragPosition = this.dragPosition + 1;
            } else if (this.dragPosition > this.dropPosition) {
                Collections.swap(subviews, this.dragPosition, this.dragPosition - 1);
                Collections.swap(items, this.dragPosition, this.dragPosition - 1);
                this.dragPosition = this.dragPosition - 1;
            }
        }

        // Re-adds each view in its new order with its originalPositions entry reset, and rebinds
        // it through the adapter at its new index.
        for (int i = 0; i < subviews.size(); i++) {
            originalPositions.set(i, -1);
            addView(subviews.get(i));

            adapter.getView(i, subviews.get(i), this);
        }
        onLayout(true, getLeft(), getTop(), getRight(), getBottom());
    }

    // Edge auto-scroll while dragging, fling decay otherwise; reschedules itself until the scroll settles
    protected Runnable scrollRunnable = new Runnable() {
        public void run() {
            if (dragPosition != -1) {
                // The edge zones are a third of a cell at each end; each tick moves 20 px toward
                // that edge while still inside the scroll range.
                int m = (orientation == 1) ? downY : downX;
                int b0 = (orientation == 1) ? cellSize / 3 : cellSize / 3;
                int b1 = (orientation == 1) ? (getBottom() - getTop() - cellSize / 3) : (getRight() - getLeft() - cellSize / 3);

                if (m < b0 && scrollOffset > 0) {
                    scrollOffset -= 20;
                } else if (m > b1 && scrollOffset < getMaxScroll()) {
                    scrollOffset += 20;
                }
            } else if (velocity != 0 && !touching) {
                // Fling: velocity halves each tick and stops below 0.25. Velocity 16 adds 16, 8,
                // 4, 2, 1 px, then fractional steps that the int offset may truncate.
                scrollOffset += velocity;
                velocity *= 0.5f;
                if (Math.abs(velocity) < 0.25f) {
                    velocity = 0;
                }
            }
            // The loop stops only when the offset did not change, nothing is dragged, and there is
            // no free fling; a queued pendingScroll is applied first and keeps it running.
            // Otherwise it reposts every 25 ms.
            if (!updateScroll() && dragPosition == -1 && (velocity == 0 || touching)) {
                if (pendingScroll != 0) {
                    scrollOffset = pendingScroll;
                    pendingScroll = 0;
                    handler.postDelayed(this, 25);
                    return;
                }
            } else {
                handler.postDelayed(this, 25);
            }
            onLayout(true, getLeft(), getTop(), getRight(), getBottom());
        }
    };

    /**
     * Overscroll may reach half the view size along the scroll axis; past that the offset is
     * clamped and velocity is cleared. Inside the overscroll band it snaps to the limit within 3
     * px, and when not touching it eases back a third of the excess per call, so 530 with
     * maxScroll 500 becomes 520. A true return keeps scrollRunnable running.
     */
    protected boolean updateScroll() {
        int m = ((orientation == 1) ? (getHeight() / 2) : (getWidth() / 2));
        int maxScroll = Math.max(this.getMaxScroll(), 0);

        int so = scrollOffset;

        if (scrollOffset < -m) {
            scrollOffset = -m;
            velocity = 0;
        } else if (scrollOffset > maxScroll + m) {
            scrollOffset = maxScroll + m;
            velocity = 0;
        } else if (scrollOffset < 0) {
            if (scrollOffset >= -3) {
                scrollOffset = 0;
            } else if (!touching) {
                scrollOffset += (0 - scrollOffset) / 3;
            }
        } else if (scrollOffset > maxScroll) {
            if (scrollOffset <= maxScroll + 3) {
                scrollOffset = maxScroll;
            } else if (!touching) {
                scrollOffset -= (scrollOffset - maxScroll) / 3;
            }
        }
        return (so != scrollOffset);
    }

    protected int getMaxScroll() {
        // Content length minus view size plus a gap at each end; it is negative when the content
        // fits, and updateScroll treats that as 0. For example, 6 cells of 90 in a 400 px row with
        // spacing 5 give 150.
        return (orientation == 1) ? ((int) Math.ceil((double) getChildCount() / (double) columns) * cellSize - getHeight()) + spacing * 2 : (getChildCount() * cellSize - getWidth()) + spacing * 2;
    }

    public int getTouchIndex() {
        return this.getIndexAt(this.downX, this.downY);
    }

    public View getTouchedView() {
        // getChildAt returns null for index -1, and setPressedState relies on that.
        return getChildAt(this.getTouchIndex());
    }

    public void setAdapter(DragAdapter adapter) {
        if (this.adapter != null && observer != null) {
            this.adapter.unregisterDataSetObserver(observer);
            observer = null;
        }
        removeAllViewsInLayout();
        invalidate();
        lastItemCount = 0;
        this.adapter = adapter;
        if (this.adapter != null) {
            // All children were removed above, so a count no adapter reports forces a rebuild on
            // the next layout.
            lastItemCount = -1;
            // The count is read once here; later changes arrive through the observer.
            itemCount = adapter.getCount();
            observer = new AdapterObserver();
            adapter.registerDataSetObserver(observer);
        }
        requestLayout();
    }

    private AdapterView.OnItemClickListener itemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    /**
     * Attaches the adapter again, rebuilding every cell (after the caller changed its items).
     */
    public void bindAdapter(DragAdapter adapter) {
        setAdapter(adapter);
    }

    private boolean dragEnabled = true;

    /**
     * Whether a long press picks a cell up.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /**
     * 0 lays the cells out in one horizontal row, 1 in a vertical grid.
     */
    public void setDragMode(int mode) {
        setOrientation(mode);
        requestLayout();
    }

    /**
     * Moves the picked-up cell to a finger position given in screen coordinates, e.g. reported by
     * the DraggedView that shows the floating copy.
     */
    public void onDragMove(int rawX, int rawY) {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // the picked-up cell moved: the grid's own release now drops it, as after its own moves
        longPressed = false;
        moved = true;
        moveDrag(rawX - location[0], rawY - location[1]);
    }

    public void finishDrag() {
        endDrag(true);
    }

    /**
     * Each callback resets lastItemCount to 0, so any nonzero count sends the next onLayout into
     * its rebuild branch; onInvalidated keeps the previous count.
     */
    class AdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            lastItemCount = 0;
            itemCount = adapter.getCount();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            lastItemCount = 0;
            requestLayout();
        }
    }

    /**
     * Wraps one adapter view; its onTouchEvent returns false so touches fall through to the grid.
     */
    private class GridCell extends ViewGroup {
        private View content;

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            event.getAction();
            return false;
        }

        public GridCell(Context context, View v) {
            super(context);
            content = v;
            addView(content);
        }

        public View getContent() {
            return content;
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Places the content at the padding offset with the item size, regardless of the
            // cell's own bounds.
            content.layout(cellPaddingX, cellPaddingY, itemWidth + cellPaddingX, itemHeight + cellPaddingY);
        }
    }

    public void setItems(ArrayList<AddItem> items) {
        // commitOrder swaps this list in step with the cells.
        this.items = items;
    }

    public void setAddItems(ArrayList<AddItem> items) {
        setItems(items);
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private ArrayList<AddItem> items;
    int orientation = 0;// 布局方式

    /**
     * Offset that scrollRunnable applies once other scrolling settles; 0 means nothing is queued.
     */
    int pendingScroll = 0;

    /**
     * onItemMoved(from, to) is called before the cells are reordered, and
     * onItemDropped(finalIndex) after.
     */
    public interface DragAdapter extends ListAdapter {
        int getSlotCount();

        void onItemDropped(int dragPosition2);

        void onItemMoved(int dragPosition2, int dropPosition2);
    }

    /**
     * When set, the last slot can neither be long-pressed nor receive a drop.
     */
    private boolean lastSlotLocked;

    public void setLastSlotLocked(boolean b) {
        lastSlotLocked = b;
    }
}
