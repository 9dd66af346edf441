/*
 * Draws a horizontal timeline strip: a row of video frames, one per FRAME_TIME ms, grabbed in the
 * background from the editor, with labelled ms ranges (items) painted over them. setup must run
 * first: it derives the content width from the editor's duration and starts a single-thread
 * loader. onDraw then requests every visible frame slot that has no bitmap, and the result comes
 * back through the main-looper handler. Times and x positions convert through timeToX and xToTime,
 * both offset by padding. A touch either drags an edge of the selected item, selects by tap, or is
 * forwarded to the enclosing TimelineHorizontalScrollView so a drag scrolls the timeline, with
 * results reported to the ThumbNailListener.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpkuisdk.model.MultiAudioInfo;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The strip under the preview in the subtitle, special-effect, doodle and audio panels: the
 * editor's frames drawn side by side over the timeline's width (one frame per second of video),
 * with the panel's items (subtitles, doodles, recorded segments, ...) drawn over them as ranges in
 * ms. An item is selected by a tap; when the line is editable the selected item's two edges can be
 * dragged. It sits in a {@link com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView},
 * widened on both sides by {@link #getPadding()} so the edge handles of items at 0 and at the end
 * stay visible.
 */
public class ThumbNailLine extends View {

    /** Milliseconds of video one thumbnail frame stands for. */
    private static final int FRAME_TIME = 1000;
    /** Shortest range an edge drag leaves to an item (ms). */
    private static final int MIN_ITEM_DURATION = 100;
    /**
     * Handler message for a finished frame: arg1 is the slot index, obj the filled bitmap.
     */
    private static final int MSG_THUMB = 1;

    /** One range on the line. */
    static class Item {
        /**
         * Key for find, selection and callbacks; addItem moves an existing item with the same id
         * rather than adding a second one.
         */
        int id;
        int start;
        int end;
        String text;
        /**
         * Extra payload; only addItem(MultiAudioInfo, int) sets it, and getTimelineInfos reads it
         * back.
         */
        Object tag;

        Item(int id, int start, int end, String text) {
            this.id = id;
            this.start = start;
            this.end = end;
            this.text = text;
        }

        /**
         * Used by saveItems; tag is copied as the same reference, not duplicated.
         */
        Item(Item other) {
            this(other.id, other.start, other.end, other.text);
            this.tag = other.tag;
        }
    }

    /**
     * Kept sorted by start, then id, through sortItems; itemAt relies on this order so the
     * later-starting range wins a tap.
     */
    private final ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Filled by saveItems with copies, so later edits to items leave these entries unchanged.
     */
    private final ArrayList<Item> savedItems = new ArrayList<Item>();
    /**
     * -1 means nothing is selected.
     */
    private int selectedId = -1;

    private EnhanceVideoEditor editor;
    /**
     * Video length in ms, never negative; 0 makes timeToX return padding for every time.
     */
    private int duration;
    private int frameWidth;
    private int frameHeight;
    /**
     * Number of frame slots: ceil(duration / FRAME_TIME), but at least 1.
     */
    private int frameCount;
    /**
     * Pixel width of the full duration, duration * frameWidth / FRAME_TIME, at least 1.
     */
    private int contentWidth;
    private final int padding;
    /**
     * Frame bitmaps by slot index, filled only by the handler on the main looper.
     */
    private final SparseArray<Bitmap> thumbs = new SparseArray<Bitmap>();
    /**
     * Slot indices requested but not yet delivered, so repeated redraws do not queue the same
     * frame twice.
     */
    private final List<Integer> pendingThumbs = new ArrayList<Integer>();
    /**
     * Null while loading is stopped; requestThumb then queues nothing and the handler recycles
     * late results.
     */
    private ExecutorService loader;
    private final Handler handler;

    private ThumbNailListener listener;
    private boolean editable = true;
    private boolean interactive = true;
    private boolean selectable = true;
    private boolean scrollable = true;
    private boolean showThumbs = true;
    private boolean showItems = true;
    private boolean adding = false;
    /**
     * Only compared and stored here; a change just triggers a redraw, while onDraw works from the
     * canvas clip.
     */
    private int scrollOffset;
    /**
     * Set by setRightEdge and its aliases; setup copies startOffset into it only while it is still
     * 0.
     */
    private int edgeOffset;

    private final Paint thumbPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint();
    private final Paint itemPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint handlePaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final RectF itemRect = new RectF();

    /** Touch state: the item whose edge is dragged (-1 none), and which edge. */
    private int dragId = -1;
    private boolean dragStart;
    private float downX;
    private float downY;
    private boolean moved;
    /**
     * Platform touch slop in px; raw x movement beyond it turns a down/up pair into a drag rather
     * than a tap.
     */
    private final int touchSlop;
    /** Carries the tapped item's id to onTimeStampTouched. */
    private final View idView;

    public ThumbNailLine(Context context) {
        this(context, null);
    }

    public ThumbNailLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        padding = CoreUtils.dpToPixel(10);
        frameHeight = CoreUtils.dpToPixel(50);
        // Frame slots are square: width equals height.
        frameWidth = frameHeight;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        idView = new View(context);
        // Results are applied on the main looper; worker threads only create and fill bitmaps and
        // post them here.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == MSG_THUMB) {
                    Bitmap bmp = (Bitmap) msg.obj;
                    // Cleared before the loader check, so the slot can be requested again after
                    // loading restarts.
                    pendingThumbs.remove(Integer.valueOf(msg.arg1));
                    // Loading was stopped after this frame was taken, so it is recycled instead of
                    // stored.
                    if (loader == null) {
                        bmp.recycle();
                        return;
                    }
                    thumbs.put(msg.arg1, bmp);
                    invalidate();
                }
            }
        };
        framePaint.setColor(Color.DKGRAY);
        itemPaint.setColor(0x66FF8C00);
        selectedPaint.setColor(0x99FF8C00);
        handlePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(CoreUtils.dpToPixel(12));
    }

    // ---------------------------------------------------------------- layout

    /**
     * Lays the frames of the editor's video out over the timeline: one frame per second. Returns
     * {content width, line height} in px; the content width spans the whole duration (the line
     * itself is that plus {@link #getPadding()} on both sides). startOffset is where the content
     * starts on screen (the scroll view's indicator position).
     */
    public int[] setup(EnhanceVideoEditor editor, int startOffset) {
        // Cancels queued work and recycles the old frames, because the slots depend on the new
        // editor's duration.
        stopLoading(false);
        this.editor = editor;
        this.duration = editor != null ? Math.max(editor.getDuration(), 0) : 0;
        // Integer ceiling division; e.g. 2500 ms gives (2500 + 999) / 1000 = 3 slots.
        frameCount = Math.max(1, (duration + FRAME_TIME - 1) / FRAME_TIME);
        // Long arithmetic avoids int overflow on long videos; e.g. 2500 ms with 150 px frames
        // gives 375 px.
        contentWidth = Math.max(1, (int) ((long) duration * frameWidth / FRAME_TIME));
        // Only the first nonzero offset is taken, so one set earlier through setRightEdge is not
        // overwritten.
        if (edgeOffset == 0) {
            edgeOffset = startOffset;
        }
        // A single worker fetches frames one at a time, in request order.
        loader = Executors.newSingleThreadExecutor();
        requestLayout();
        invalidate();
        return new int[]{contentWidth, frameHeight};
    }

    /** Same as {@link #setup(EnhanceVideoEditor, int)}. */
    public int[] loadThumbnails(EnhanceVideoEditor editor, int startOffset) {
        return setup(editor, startOffset);
    }

    /** Same as {@link #setup(EnhanceVideoEditor, int)}. */
    public int[] computeLayout(EnhanceVideoEditor editor, int startOffset) {
        return setup(editor, startOffset);
    }

    /** Room left of time 0 and right of the end for the edge handles (px). */
    public int getPadding() {
        return padding;
    }

    /** Same as {@link #getPadding()}. */
    public int getItemPadding() {
        return getPadding();
    }

    /** Width in px of the content that spans the whole duration. */
    public double getLineWidth() {
        return contentWidth;
    }

    /** Same as {@link #getLineWidth()}. */
    public double getTotalWidth() {
        return getLineWidth();
    }

    /** The scroll view's margins around the line (left + right, px). */
    public void setRightEdge(int offset) {
        edgeOffset = offset;
    }

    /** Same as {@link #setRightEdge(int)}. */
    public void setEndOffset(int offset) {
        setRightEdge(offset);
    }

    /** Same as {@link #setRightEdge(int)}. */
    public void setStartOffset(int offset) {
        setRightEdge(offset);
    }

    /** Same as {@link #setRightEdge(int)}. */
    public void setTotalWidth(int offset) {
        setRightEdge(offset);
    }

    /** The scroll view's scrollX: the content at the indicator. */
    public void setScrollOffset(int offset) {
        if (scrollOffset != offset) {
            scrollOffset = offset;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Content plus padding on both sides; e.g. 375 px of content and 30 px padding measure 435
        // px unless the parent's spec limits it.
        int w = resolveSize(contentWidth + padding * 2, widthMeasureSpec);
        int h = resolveSize(frameHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    // ---------------------------------------------------------------- items

    private Item find(int id) {
        // Linear search returning the first match, or null when no item has the id.
        for (Item item : items) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    private int clampTime(int t) {
        if (t < 0) {
            return 0;
        }
        // The upper clamp applies only once a duration is known; with duration 0 any non-negative
        // time passes unchanged.
        return duration > 0 && t > duration ? duration : t;
    }

    /**
     * Puts the range start..end (ms) labelled text on the line under id; an item with that id is
     * moved there instead (its text kept when text is null).
     */
    public void addItem(int start, int end, String text, int id) {
        Item item = find(id);
        if (item == null) {
            item = new Item(id, start, end, text);
            items.add(item);
        }
        // Reversed bounds are swapped, then clamped; e.g. (5000, 2000) on a 3000 ms video becomes
        // 2000..3000.
        item.start = clampTime(Math.min(start, end));
        item.end = clampTime(Math.max(start, end));
        if (text != null) {
            item.text = text;
        }
        // Re-sorted because the new start may change the item's place in the order.
        sortItems();
        invalidate();
    }

    /** Same as {@link #addItem(int, int, String, int)}, keeping an existing item's text. */
    public void addItem(int id, int start, int end) {
        addItem(start, end, null, id);
    }

    /** Same as {@link #addItem(int, int, String, int)}. */
    public void addSegment(int start, int end, String text, int id) {
        addItem(start, end, text, id);
    }

    /** Same as {@link #addItem(int, int, int)}. */
    public void updateItem(int id, int start, int end) {
        addItem(id, start, end);
    }

    /** Same as {@link #addItem(int, int, int)}. */
    public void updateSegment(int id, int start, int end) {
        addItem(id, start, end);
    }

    /** Same as {@link #addItem(int, int, int)}. */
    public void updateWord(int id, int start, int end) {
        addItem(id, start, end);
    }

    /** Same as {@link #addItem(int, int, int)}: the word being edited grows with the playback. */
    public void updateEditingWord(int id, int start, int end) {
        addItem(id, start, end);
    }

    /** Replaces all items by the segments. */
    public void setSegments(List<ThumbNailSegment> segments) {
        items.clear();
        selectedId = -1;
        if (segments != null) {
            for (ThumbNailSegment s : segments) {
                // Each segment gets an empty label; every addItem call re-sorts and redraws.
                addItem(s.getStart(), s.getEnd(), "", s.getId());
            }
        }
        invalidate();
    }

    public void setItemText(int id, String text) {
        Item item = find(id);
        if (item != null) {
            item.text = text;
            invalidate();
        }
    }

    /** Same as {@link #setItemText(int, String)}. */
    public void updateWordText(int id, String text) {
        setItemText(id, text);
    }

    public void removeItem(int id) {
        Item item = find(id);
        if (item != null) {
            items.remove(item);
            if (selectedId == id) {
                selectedId = -1;
            }
            invalidate();
        }
    }

    /** Same as {@link #removeItem(int)}. */
    public void removeSegment(int id) {
        removeItem(id);
    }

    /** Same as {@link #removeItem(int)}. */
    public void removeWord(int id) {
        removeItem(id);
    }

    /** Removes every item. */
    public void clear() {
        items.clear();
        selectedId = -1;
        invalidate();
    }

    /** {start, end} (ms) of the item, or null when there is none with that id. */
    public int[] getRange(int id) {
        Item item = find(id);
        // A fresh array, so callers may change it without touching the item.
        return item == null ? null : new int[]{item.start, item.end};
    }

    /** Keeps a copy of the items as they are now. */
    public void saveItems() {
        savedItems.clear();
        for (Item item : items) {
            savedItems.add(new Item(item));
        }
    }

    /**
     * The items in timeline order as audio track entries (start, end, text as name), for the
     * multi-track panel to order its tracks by.
     */
    public ArrayList<MultiAudioInfo> getTimelineInfos() {
        ArrayList<MultiAudioInfo> infos = new ArrayList<MultiAudioInfo>();
        for (Item item : items) {
            // Only items added with a MultiAudioInfo appear, in the list's start order; each entry
            // is the object passed in, so its start and end are not updated by edge drags.
            if (item.tag instanceof MultiAudioInfo) {
                infos.add((MultiAudioInfo) item.tag);
            }
        }
        return infos;
    }

    /** Puts an audio track entry on the line under id (its range from the entry). */
    public void addItem(MultiAudioInfo info, int id) {
        if (info == null) {
            return;
        }
        addItem(info.getStart(), info.getEnd(), info.getName(), id);
        // find cannot return null here, because the addItem call above has just added or moved
        // this id.
        find(id).tag = info;
    }

    private void sortItems() {
        Collections.sort(items, new Comparator<Item>() {
            @Override
            public int compare(Item a, Item b) {
                // Orders by start with ties broken by id, so items with equal starts always come
                // out in the same order.
                return a.start != b.start ? (a.start < b.start ? -1 : 1) : (a.id < b.id ? -1 : (a.id == b.id ? 0 : 1));
            }
        });
    }

    // ---------------------------------------------------------------- selection

    /** Marks the item selected (no callback). */
    public void selectItem(int id) {
        // An unknown id clears the selection instead of leaving a stale one.
        selectedId = find(id) != null ? id : -1;
        invalidate();
    }

    /** Same as {@link #selectItem(int)}. */
    public void select(int id) {
        selectItem(id);
    }

    public void clearSelection() {
        selectedId = -1;
        // Also abandons any edge drag in progress.
        dragId = -1;
        invalidate();
    }

    /** Same as {@link #clearSelection()}. */
    public void deselect() {
        clearSelection();
    }

    /** The selected item's id, -1 for none. */
    public int getSelectedId() {
        return selectedId;
    }

    // ---------------------------------------------------------------- modes

    public void setListener(ThumbNailListener listener) {
        this.listener = listener;
    }

    /** Same as {@link #setListener(ThumbNailListener)}. */
    public void setThumbNailListener(ThumbNailListener listener) {
        setListener(listener);
    }

    /** Whether the selected item's edges can be dragged. */
    public void setEditable(boolean editable) {
        this.editable = editable;
        invalidate();
    }

    /** Whether the line answers touches at all. */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /** Same as {@link #setInteractive(boolean)}. */
    public void setTouchEnabled(boolean enabled) {
        setInteractive(enabled);
    }

    /** Whether a tap selects an item. */
    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /** Whether a horizontal drag on the line may scroll the timeline (else the line keeps it). */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    /** Whether the frames are drawn. */
    public void setShowThumbs(boolean show) {
        showThumbs = show;
        invalidate();
    }

    /** Whether the items are drawn. */
    public void setWordLineEnabled(boolean enabled) {
        showItems = enabled;
        invalidate();
    }

    /** While an item is being recorded or edited, taps and drags are ignored. */
    public void setAdding(boolean adding) {
        this.adding = adding;
        if (adding) {
            // Dropping the drag means the next move event changes no item while adding.
            dragId = -1;
        }
    }

    /** Same as {@link #setAdding(boolean)}. */
    public void setEditing(boolean editing) {
        setAdding(editing);
    }

    /** Leaves the editing state and the selection, so the whole line shows plainly again. */
    public void expandLine() {
        setAdding(false);
        clearSelection();
    }

    /** false stops the frame loading (the panel is gone). */
    public void setActive(boolean active) {
        if (!active) {
            stopLoading(false);
        } else if (loader == null && editor != null) {
            // Restarts only the executor; the frames and duration from setup are kept, and missing
            // slots are requested on the next draw.
            loader = Executors.newSingleThreadExecutor();
            invalidate();
        }
    }

    // ---------------------------------------------------------------- frames

    /** Stops loading frames; keepThumbs false also drops the frames loaded so far. */
    public void stopLoading(boolean keepThumbs) {
        if (loader != null) {
            // shutdownNow drops queued snapshots and attempts to interrupt the running one; a
            // snapshot that still posts its bitmap is recycled by the handler, because loader is
            // now null.
            loader.shutdownNow();
            loader = null;
        }
        pendingThumbs.clear();
        // Drops frame messages already posted but not yet handled.
        handler.removeMessages(MSG_THUMB);
        if (!keepThumbs) {
            clearThumbnails();
        }
    }

    /** Drops the frames loaded so far; visible ones load again when drawn. */
    public void clearThumbnails() {
        for (int i = 0; i < thumbs.size(); i++) {
            Bitmap bmp = thumbs.valueAt(i);
            if (bmp != null && !bmp.isRecycled()) {
                bmp.recycle();
            }
        }
        thumbs.clear();
        invalidate();
    }

    /** Stops loading and drops every frame. */
    public void release() {
        stopLoading(false);
    }

    private void requestThumb(final int index) {
        // Fields are read once on the main thread, so the worker uses these values even if setup
        // or stopLoading change the fields later.
        final ExecutorService exec = loader;
        final EnhanceVideoEditor ed = editor;
        if (exec == null || ed == null || pendingThumbs.contains(index)) {
            return;
        }
        pendingThumbs.add(index);
        final int w = frameWidth, h = frameHeight;
        // Samples the middle of the slot, capped at the last ms; e.g. slot 2 of a 2500 ms video
        // asks for min(2500, 2499) = 2499.
        final int time = Math.min(index * FRAME_TIME + FRAME_TIME / 2, Math.max(duration - 1, 0));
        try {
            exec.execute(new Runnable() {
                @Override
                public void run() {
                    // One bitmap per slot; takeSnapshot fills it and returns whether it succeeded.
                    Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    if (ed.takeSnapshot(time, bmp)) {
                        handler.obtainMessage(MSG_THUMB, index, 0, bmp).sendToTarget();
                    } else {
                        // No frame from the engine: the slot stays a plain frame.
                        bmp.recycle();
                    }
                }
            });
        } catch (java.util.concurrent.RejectedExecutionException e) {
            // The executor shut down between the null check and execute; the slot is freed so a
            // later draw can request it again.
            pendingThumbs.remove(Integer.valueOf(index));
        }
    }

    // ---------------------------------------------------------------- drawing

    private float timeToX(int time) {
        // Maps ms to x inside the content, offset by padding; e.g. 1500 of 3000 ms on 300 px
        // content with 30 px padding gives 180.
        return duration <= 0 ? padding : padding + (float) ((long) time * contentWidth) / duration;
    }

    private int xToTime(float x) {
        if (contentWidth <= 0) {
            return 0;
        }
        // Inverse of timeToX, clamped to 0..duration, so an x inside the left padding maps to 0.
        return clampTime((int) ((x - padding) * (long) duration / contentWidth));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int h = getHeight();
        Rect clip = canvas.getClipBounds();
        if (showThumbs && contentWidth > 0) {
            // Only slots that meet the canvas clip are drawn and requested, so a long line in a
            // scroll view loads just the visible frames; e.g. clip.left 400, padding 30 and 150 px
            // frames start at slot 2.
            int first = Math.max(0, (clip.left - padding) / frameWidth);
            int last = Math.min(frameCount - 1, (clip.right - padding) / frameWidth);
            for (int i = first; i <= last; i++) {
                int left = padding + i * frameWidth;
                // The last slot is cut at the content end; e.g. 375 px of content leaves the third
                // 150 px slot 75 px wide.
                int right = Math.min(left + frameWidth, padding + contentWidth);
                dst.set(left, 0, right, h);
                Bitmap bmp = thumbs.get(i);
                if (bmp != null && !bmp.isRecycled()) {
                    // Takes only the bitmap's left part, matching the cut slot, so the frame is
                    // cropped rather than squeezed.
                    src.set(0, 0, Math.min(bmp.getWidth(), right - left), bmp.getHeight());
                    canvas.drawBitmap(bmp, src, dst, thumbPaint);
                } else {
                    // Placeholder drawn one px narrower, leaving a gap between slots; requesting
                    // here makes frames load lazily as they scroll into view.
                    canvas.drawRect(dst.left, dst.top, dst.right - 1, dst.bottom, framePaint);
                    requestThumb(i);
                }
            }
        }
        if (!showItems) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (Item item : items) {
            float l = timeToX(item.start);
            // At least 2 px wide, so a zero-length item stays visible.
            float r = Math.max(timeToX(item.end), l + 2);
            itemRect.set(l, 0, r, h);
            boolean selected = item.id == selectedId;
            canvas.drawRect(itemRect, selected ? selectedPaint : itemPaint);
            if (!TextUtils.isEmpty(item.text)) {
                canvas.save();
                // The clip keeps the label inside the item's range.
                canvas.clipRect(itemRect);
                // The baseline sits the font ascent plus 2 px below the top, so the text's top is
                // 2 px down.
                canvas.drawText(item.text, l + 4, -fm.ascent + 2, textPaint);
                canvas.restore();
            }
            if (selected && editable) {
                // The handles fill the padding width outside each edge, which is why the line is
                // padded on both sides.
                canvas.drawRect(l - padding, 0, l, h, handlePaint);
                canvas.drawRect(r, 0, r + padding, h, handlePaint);
            }
        }
    }

    // ---------------------------------------------------------------- touch

    private Item itemAt(float x) {
        // Converts the x to ms once and tests inclusive ranges.
        int t = xToTime(x);
        Item hit = null;
        for (Item item : items) {
            if (t >= item.start && t <= item.end) {
                // The latest starting item lies on top.
                hit = item;
            }
        }
        return hit;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false here lets the touch fall through to views below.
        if (!interactive || adding) {
            return false;
        }
        float x = event.getX();
        // Every event after the down goes to the scroll view unless an edge is being dragged; the
        // down is forwarded below only when no handle was hit.
        if (event.getAction() != MotionEvent.ACTION_DOWN && dragId == -1 && scrollable) {
            scrollParent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // On the screen: while the line scrolls it moves along under the finger.
                downX = event.getRawX();
                downY = event.getY();
                moved = false;
                // Each gesture starts without a drag; one is chosen below only when the selected
                // item is editable.
                dragId = -1;
                Item sel = find(selectedId);
                if (editable && sel != null) {
                    float l = timeToX(sel.start), r = timeToX(sel.end);
                    // Start handle zone: the padding-wide handle left of the start plus half a
                    // padding inside; e.g. start at x 180 with padding 30 spans 150..195.
                    if (x >= l - padding && x <= l + padding / 2f) {
                        dragId = sel.id;
                        dragStart = true;
                    } else if (x >= r - padding / 2f && x <= r + padding) {
                        dragId = sel.id;
                        dragStart = false;
                    }
                }
                ViewParent parent = getParent();
                // Stops ancestors from taking the gesture while a handle is dragged, or always
                // when the line keeps horizontal drags for itself.
                if (parent != null && (dragId != -1 || !scrollable)) {
                    parent.requestDisallowInterceptTouchEvent(true);
                } else {
                    scrollParent(event);
                }
                if (dragId != -1 && listener != null) {
                    listener.onThumbStart();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Raw x is compared because the line moves under the finger while the timeline
                // scrolls.
                if (Math.abs(event.getRawX() - downX) > touchSlop) {
                    moved = true;
                }
                if (dragId != -1) {
                    Item item = find(dragId);
                    if (item != null) {
                        int t = xToTime(x);
                        if (dragStart) {
                            // The start follows the finger but stays at least MIN_ITEM_DURATION
                            // before the end and not below 0; e.g. end 1000 with the finger at 950
                            // ms gives start 900.
                            item.start = Math.min(t, Math.max(item.end - MIN_ITEM_DURATION, 0));
                        } else {
                            // The end likewise stays at least 100 ms after the start, capped at
                            // duration; e.g. start 2000 with the finger at 2050 on a 3000 ms video
                            // gives end 2100.
                            item.end = Math.max(t, Math.min(item.start + MIN_ITEM_DURATION, duration));
                        }
                        invalidate();
                        if (listener != null) {
                            listener.onThumbMove((int) x, (int) event.getY(), dragId);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (dragId != -1) {
                    Item item = find(dragId);
                    dragId = -1;
                    if (item != null) {
                        // Re-sorted only when the drag ends, because the new start may be out of
                        // order.
                        sortItems();
                        notifyRangeChanged(item);
                    }
                } else if (!moved) {
                    // Counts as a tap only if raw x never moved beyond touch slop.
                    onTap(x);
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag keeps its last range and is still reported, without a re-sort.
                if (dragId != -1) {
                    Item item = find(dragId);
                    dragId = -1;
                    if (item != null) {
                        notifyRangeChanged(item);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Hands a touch that is not on a handle on to the scroll view the line sits in (which never
     * takes a gesture from its children), in that view's coordinates: a drag along the line
     * scrolls the timeline.
     */
    private void scrollParent(MotionEvent event) {
        ViewParent p = getParent();
        // Walks up past intermediate containers to the nearest TimelineHorizontalScrollView;
        // without one, the event is dropped.
        while (p != null && !(p instanceof TimelineHorizontalScrollView)) {
            p = p.getParent();
        }
        if (p == null) {
            return;
        }
        View scroller = (View) p;
        int[] line = new int[2], view = new int[2];
        getLocationInWindow(line);
        scroller.getLocationInWindow(view);
        MotionEvent e = MotionEvent.obtain(event);
        // Shifts the copy by the line's window offset from the scroller, turning line coordinates
        // into scroller coordinates.
        e.offsetLocation(line[0] - view[0], line[1] - view[1]);
        // A copy is sent so this view's own event stays unchanged; the copy is recycled
        // afterwards.
        scroller.onTouchEvent(e);
        e.recycle();
    }

    private void notifyRangeChanged(Item item) {
        if (listener != null) {
            // All five callbacks fire for every finished drag, in this order.
            listener.onThumbChanged(item.id, item.start, item.end);
            listener.onThumbUpdated(item.id, item.start, item.end);
            listener.onThumbChanged(true, item.id);
            listener.onThumbsChanged();
            listener.onPositionChanged();
        }
    }

    /** A tap at x: selects the item there, or clears the selection. */
    final void onTap(float x) {
        // With selection off, every tap counts as a miss and clears any selection.
        Item item = selectable ? itemAt(x) : null;
        if (item == null) {
            boolean had = selectedId != -1;
            clearSelection();
            // Deselection is reported only when something was selected.
            if (had && listener != null) {
                listener.onThumbDeselected();
            }
            return;
        }
        boolean again = item.id == selectedId;
        selectedId = item.id;
        invalidate();
        if (listener == null) {
            return;
        }
        // A tap on the item that is already selected sends only onThumbSelected.
        if (again) {
            listener.onThumbSelected(item.id, item.start);
            return;
        }
        int left = (int) timeToX(item.start);
        idView.setId(item.id);
        listener.onThumbClicked(item.id, item.start);
        listener.onThumbTouched(true, item.id);
        listener.onItemChecked(true, item.id);
        listener.onThumbChanged(false, item.id);
        // Passes the item's left x and its centre, (left + right) / 2, both in line coordinates
        // that include padding.
        listener.onTimeStampTouched(idView, left, (left + (int) timeToX(item.end)) / 2, padding);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Recreates the loader only when an editor was set through setup.
        setActive(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frames are kept across a detach, so after reattaching only missing slots need loading.
        stopLoading(true);
    }
}
