/*
 * Extends the drag grid but turns its long-press drag into a report: startDrag passes the touched
 * index to the listener and returns false. Touches are routed in priority order. A down on an
 * action tile claims the whole gesture. A down near a junction claims it until it moves beyond the
 * touch slop. Everything else goes to the grid. dispatchDraw paints the tile glyphs and junction
 * markers over the children, using the grid's cell positions from getPointOf.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import java.util.ArrayList;

/**
 * The storyboard's clip strip: one horizontal row of clip cells with a junction marker between
 * each two neighbours. Junction i sits between clips i-1 and i (i >= 1); it shows "+" while empty
 * and a filled dot once its AddItem carries a transition. A tap on a junction selects it and
 * reports onAddItemClick(i); a long press on a clip reports onTouchIndex (the strip does not
 * reorder: the sort screen does that). Two action tiles follow the last clip: add media and sort,
 * reported as onAddAction(1) and onAddAction(2).
 */
public class DraggableAddGridView extends DraggableGridView {

    public interface AddGridListener {
        void onAddItemClick(int index);

        /**
         * A tap on one of the two action tiles after the last clip: 1 adds media, 2 opens the
         * sort screen.
         */
        void onAddAction(int type);
    }

    private AddGridListener addGridListener;
    /**
     * The same list given to the grid. Junction i reads item i, whose transition decides whether
     * the marker is filled.
     */
    private ArrayList<AddItem> addItems;
    private boolean customUi = false;
    /**
     * -1 when no junction is selected, otherwise 1 to childCount-1.
     */
    private int selectedSlot = -1;
    private int pressedSlot = -1;
    /**
     * 0 when the current gesture did not start on an action tile, otherwise the tile's type, 1 or
     * 2.
     */
    private int pressedAction = 0;
    private float pressX, pressY;
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;

    public DraggableAddGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // A 10 dp marker radius. The stroke, glyph size and tap range all scale from it, e.g. at
        // density 2: a 20 px circle, a 4 px stroke, 32 px text and a 30 px hit range.
        radius = 10 * getResources().getDisplayMetrics().density;
        markerPaint.setColor(0xffffffff);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(radius / 5);
        markerFill.setColor(0xffff7f00);
        markerFill.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xffffffff);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(radius * 1.6f);
    }

    public void setAddGridListener(AddGridListener listener) {
        this.addGridListener = listener;
    }

    /**
     * The custom UI has no transition editing, so no junctions are shown or tappable.
     */
    public void setCustomUi(boolean customUi) {
        this.customUi = customUi;
        invalidate();
    }

    @Override
    public void setItems(ArrayList<AddItem> items) {
        // Also kept here so the markers can read each item's transition.
        super.setItems(items);
        this.addItems = items;
        invalidate();
    }

    /**
     * Deselects the junction, e.g. when a clip gets selected instead.
     */
    public void clearSelection() {
        selectedSlot = -1;
        invalidate();
    }

    @Override
    protected boolean startDrag() {
        int index = getTouchIndex();
        GridDragListener listener = getDragListener();
        if (index != -1 && listener != null) {
            listener.onTouchIndex(index);
        }
        return false;
    }

    /**
     * x of a junction in view coordinates: midway between the end of clip slot-1 and the start of
     * clip slot (cells are cellSize apart, their content inset by the grid's 5 dp cell padding).
     */
    private float slotX(int slot) {
        Point p = getPointOf(slot);
        float cellPadding = 5 * getResources().getDisplayMetrics().density;
        // E.g. a cell at x 200 with cellSize 120, itemWidth 100 and density 2: 200 + 10 - 10 gives
        // 200.
        return p.x + cellPadding - (cellSize - itemWidth) / 2f;
    }

    private int slotAt(float x, float y) {
        if (customUi) {
            return -1;
        }
        int count = getChildCount();
        // Starts at 1: a slot 0 would lie before the first clip, which has no left neighbour.
        for (int i = 1; i < count; i++) {
            // Only x is tested, because the strip is a single row. The first junction within 1.5
            // radii wins.
            if (Math.abs(slotX(i) - x) <= radius * 1.5f) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The action tiles take the two cell places after the last clip: add (1), then sort (2).
     */
    private int actionAt(float x, float y) {
        int count = getChildCount();
        for (int type = 1; type <= 2; type++) {
            // Cell positions count and count+1 come right after the last clip's cell.
            Point p = getPointOf(count + type - 1);
            // Half-open bounds, so a point on a shared edge belongs to only one tile.
            if (x >= p.x && x < p.x + cellSize && y >= p.y && y < p.y + cellSize) {
                return type;
            }
        }
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Decided only on down. A gesture that starts on a tile stays with it until up or
            // cancel, even if the finger moves off, and up fires the action wherever the finger is
            // by then.
            pressedAction = actionAt(event.getX(), event.getY());
        }
        if (pressedAction != 0) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                int type = pressedAction;
                pressedAction = 0;
                if (addGridListener != null) {
                    addGridListener.onAddAction(type);
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                pressedAction = 0;
            }
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedSlot = slotAt(event.getX(), event.getY());
                pressX = event.getX();
                pressY = event.getY();
                if (pressedSlot != -1) {
                    // While a junction press is live, the grid's own handler gets none of this
                    // gesture's events.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedSlot != -1) {
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Past the touch slop the tap is dropped, and the later events of this gesture
                    // fall through to the grid.
                    if (Math.abs(event.getX() - pressX) > slop || Math.abs(event.getY() - pressY) > slop) {
                        pressedSlot = -1;
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pressedSlot != -1) {
                    int slot = pressedSlot;
                    pressedSlot = -1;
                    // Stays selected (drawn filled, with a +) until clearSelection or a tap on
                    // another junction.
                    selectedSlot = slot;
                    invalidate();
                    if (addGridListener != null) {
                        addGridListener.onAddItemClick(slot);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressedSlot != -1) {
                    pressedSlot = -1;
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int count = getChildCount();
        // The markers sit on the vertical middle of the view.
        float cy = getHeight() / 2f;
        for (int type = 1; type <= 2; type++) {
            Point p = getPointOf(count + type - 1);
            canvas.drawText(type == 1 ? "+" : "\u21c4", p.x + cellSize / 2f,
                    p.y + cellSize / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
        // The action tiles are drawn in both modes. Only the junctions depend on the mode.
        if (customUi) {
            return;
        }
        for (int i = 1; i < count; i++) {
            float cx = slotX(i);
            // Filled when selected, or when its item carries a transition. The size check skips
            // the lookup when the list is shorter than the children.
            boolean filled = i == selectedSlot
                    || (addItems != null && i < addItems.size() && addItems.get(i).transition != null);
            if (filled) {
                canvas.drawCircle(cx, cy, radius, markerFill);
            }
            canvas.drawCircle(cx, cy, radius, markerPaint);
            // A selected junction shows + on orange. One with a transition shows only the orange
            // dot. An empty one shows a white ring with +.
            if (i == selectedSlot || !filled) {
                canvas.drawText("+", cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            }
        }
    }
}
