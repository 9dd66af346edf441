/*
 * Drives the video split screen. The constructor binds the timeline views and wires the button,
 * scroll, drag and long-press listeners, which call back into this object's package fields. show
 * loads the video's editor on a pool thread, and UiHandler finishes the layout on the main thread.
 * Most methods read the section list held by the thumbnail view, mapping between scroll x and time
 * through each section's rect, start and length. buildVideoOb turns those sections into
 * clip-ranged copies of the video.
 */
package com.rd.xpkuisdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.model.FrameSlice;
import com.rd.xpkuisdk.model.Section;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.DraggedView;
import com.rd.xpkuisdk.ui.PriviewLayout;
import com.rd.xpkuisdk.ui.PriviewLinearLayout;
import com.rd.xpkuisdk.ui.VideoThumbNailView;
import com.rd.xpkuisdk.util.ThumbnailSize;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;

public class SplitController {
    VideoObject videoObject;
    private ScrollListener scrollChangeListener = new TimelineScrollListener(this);
    /**
     * Gates the position callbacks in TimelineScrollListener and the drag-start pause in
     * SplitScrollListener; show sets it to true.
     */
    boolean notifyPosition = false;
    private View.OnClickListener splitClickListener = new SplitClickListener(this);
    PriviewLinearLayout previewContent;
    PriviewLayout previewLayout;
    LinearLayout timelineMedia;
    TimelineHorizontalScrollView scrollView;
    VideoThumbNailView thumbnailView;
    FrameLayout draggedLayout;
    DraggedView trashView;
    /**
     * Frame size stored by EditorCallback from editor event 201 and passed by UiHandler to
     * setPositions.
     */
    int[] previewSize;
    Context context;
    Handler handler = new UiHandler(this);
    /**
     * Sampled once at construction. When true, UiHandler places the indicator relative to the play
     * control and end label.
     */
    boolean landscape;
    /**
     * True between show and resetState; while it is false, TimelineScrollListener ignores every
     * scroll event.
     */
    boolean editing = false;
    View rootView;
    SplitListener listener;
    private final int splitMessage = 6;
    View splitLayout;
    TextView endTimeText;
    private TextView progressText;
    /**
     * Video duration from the editor, set in UiHandler and used for the whole-video split bounds.
     */
    int duration;
    DraggedView.DragEndListener dragListener = new DragStateHandler(this);
    DisplayMetrics metrics = CoreUtils.getMetrics();

    /**
     * The root view must contain all the timeline, button and layout ids looked up below.
     */
    public SplitController(Context context, View view, SplitListener splitListener) {

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.landscape = true;
        } else {
            this.landscape = false;
        }
        this.editing = false;
        this.rootView = view;
        this.context = context;
        this.listener = splitListener;
        this.timelineMedia = (LinearLayout) view.findViewById(R.id.timeline_media);
        this.scrollView = (TimelineHorizontalScrollView) view.findViewById(R.id.priview_edit_split);
        this.scrollView.setScaleEnabled(true);
        this.scrollView.setFadingEdgeLength(0);
        this.scrollView.setHorizontalFadingEdgeEnabled(false);
        this.scrollView.setHorizontalScrollBarEnabled(false);
        this.thumbnailView = (VideoThumbNailView) view.findViewById(R.id.split_videoview);
        this.draggedLayout = (FrameLayout) view.findViewById(R.id.thelinearDraggedLayout);
        this.trashView = (DraggedView) view.findViewById(R.id.dragged_info_trash_View);
        this.previewContent = (PriviewLinearLayout) view.findViewById(R.id.the_priview_layout_content);
        this.previewLayout = (PriviewLayout) view.findViewById(R.id.mroot_priview_layout);
        this.splitLayout = view.findViewById(R.id.split_layout);
        this.endTimeText = (TextView) view.findViewById(R.id.tvEnd);
        this.progressText = (TextView) view.findViewById(R.id.split_item_progress);

        view.findViewById(R.id.prepare_split).setOnClickListener(this.splitClickListener);
        view.findViewById(R.id.public_menu_sure).setOnClickListener(new ConfirmClickListener(this, splitListener));
        view.findViewById(R.id.public_menu_cancel).setOnClickListener(new CancelClickListener(this, splitListener));
        this.scrollView.addScrollListener(this.scrollChangeListener);
        this.scrollView.setDragListener(new SplitScrollListener(this, splitListener));
        this.scrollView.setLongPressListener(new ScrollSnapListener(this));
    }

    // Draws the section's thumbnails from startX into a bitmap at most two thirds of the screen wide
    Bitmap createSegmentBitmap(int startX, Section section) {
        int height = ThumbnailSize.height;
        ArrayList<FrameSlice> frames = section.getSlices();
        int width = 0;
        for (int i = 0; i < frames.size(); i++) {
            width += (frames.get(i)).sourceRect.width();
        }
        // The width is the sum of the slices' source widths, capped at two thirds of the screen.
        // E.g. on a 1080 screen, three 200-pixel slices give 600 and five give 720.
        int pointWidth = Math.min(((this.metrics.widthPixels / 3) * 2), width);
        Bitmap result = Bitmap.createBitmap(pointWidth, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect destRect = new Rect();
        int l = frames.size();
        for (int i = 0; i < l; i++) {
            FrameSlice slice = frames.get(i);
            Bitmap sourceFrame = this.thumbnailView.getCachedBitmap(Integer.valueOf(slice.index));
            // A slice whose cached thumbnail is missing or recycled leaves a transparent gap.
            if (sourceFrame != null && !sourceFrame.isRecycled()) {
                // The target x is shifted so startX lands on the bitmap's left edge; slices
                // starting at or past the right edge are skipped.
                destRect.set(slice.targetRect.left - startX, slice.targetRect.top, slice.targetRect.right - startX, slice.targetRect.bottom);
                if (destRect.left < pointWidth) {
                    // A slice crossing the right edge is cropped by the same pixel count on both
                    // its source and target rects.
                    if (destRect.right > pointWidth) {
                        int endPoint = destRect.right - pointWidth;
                        destRect.set(destRect.left, destRect.top, destRect.right - endPoint, destRect.bottom);
                        canvas.drawBitmap(sourceFrame, new Rect(slice.sourceRect.left, slice.sourceRect.top, slice.sourceRect.right - endPoint, slice.sourceRect.bottom), destRect, null);
                    } else {
                        canvas.drawBitmap(sourceFrame, slice.sourceRect, destRect, null);
                    }
                }
            }
        }
        canvas.save();
        return result;
    }

    /**
     * Resizes the timeline after the sections change. The scroll range and total duration follow
     * the sections. The thumbnail view gets the indicator position as its left margin and half the
     * screen as its right margin, and the container's width includes both margins.
     */
    final void updateLayout() {
        Rect bounds = this.thumbnailView.getBounds();
        this.scrollView.setContentWidth(bounds.right);
        this.scrollView.setTotalDuration((int) this.thumbnailView.getTotalSectionDuration());
        DisplayMetrics metrics = CoreUtils.getMetrics();
        LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(bounds.right, ThumbnailSize.height);
        videoLayoutParams.setMargins(this.scrollView.getIndicatorPosition(), 0, metrics.widthPixels / 2, 0);
        this.thumbnailView.setLayoutParams(videoLayoutParams);
        android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(videoLayoutParams.width + videoLayoutParams.leftMargin + videoLayoutParams.rightMargin, videoLayoutParams.height);
        layoutParams.setMargins(0, 3, 0, 0);
        this.timelineMedia.setLayoutParams(layoutParams);
    }

    /**
     * Shows the elapsed time within the section under x, 0 when x is over no section, or the raw
     * scroll time before anything is split.
     */
    final void updateProgress(int x) {
        int duration;
        if (hasSections()) {
            Section section = this.thumbnailView.getSectionAtX(x);
            if (section != null) {
                duration = computeSegmentOffset(section, x);
            } else {
                duration = 0;
            }
        } else {
            duration = this.scrollView.getScrollTime();
        }
        setProgressText(duration);
    }

    final void setProgressText(int time) {
        this.progressText.setText("+" + TimeFormatter.formatDuration(time));
    }

    /**
     * Maps scroll x to a video time: section start plus the offset of x across that section, 0 if
     * x falls on no section, or the scroll time when there are no sections. All position callbacks
     * use this value.
     */
    final int computeSplitDuration(int x) {
        int position;
        if (hasSections()) {
            Section section = this.thumbnailView.getSectionAtX(x);
            if (section != null) {
                position = computeSegmentEnd(section, x);
            } else {
                position = 0;
            }
        } else {
            position = this.scrollView.getScrollTime();
        }
        return position;
    }

    private int computeSegmentEnd(Section section, int x) {
        int over = computeSegmentOffset(section, x) + section.getStart();
        return (int) Math.max(over, Math.min(over, section.getEnd()));
    }

    /**
     * Linear map of x across the section rect onto its length. E.g. rect 100..500, length 4000, x
     * 200 gives 100/400*4000 = 1000.
     */
    private int computeSegmentOffset(Section section, int x) {
        int over = (int) (((double) (x - section.getRect().left) + 0.0d) / ((double) section.getRect().width()) * ((double) section.getLength()));
        return (int) Math.max(over, Math.min(over, section.getLength()));
    }

    /**
     * Returns one copy of the source VideoObject per section, in section order, each clipped to
     * that section's start and end. The list is empty when there are no sections.
     */
    public ArrayList<VideoObject> buildVideoOb() {
        ArrayList<VideoObject> splits = new ArrayList<>();
        int splitLength = this.thumbnailView.getSections().size();
        for (int i = 0; i < splitLength; i++) {
            Section section = this.thumbnailView.getSections().get(i);
            VideoObject ob = new VideoObject(this.videoObject);
            ob.setClipRange(section.getStart(), (int) section.getEnd());
            splits.add(ob);
        }
        return splits;
    }

    public void setNotifyPosition(boolean notifyPosition) {
        this.notifyPosition = notifyPosition;
    }

    /**
     * While a drag-delete is showing, this cancels it and returns false. Otherwise it resets the
     * screen and returns true.
     */
    public boolean handleBack() {
        this.previewContent.setScrollEnabled(true);
        if (this.draggedLayout.getVisibility() == View.VISIBLE) {
            this.dragListener.onDragCancel();
            return false;
        }
        resetState();
        return true;
    }

    /**
     * Also scrolls back to 0. After editing is cleared, TimelineScrollListener stops reporting
     * positions.
     */
    final void resetState() {
        this.thumbnailView.setSelected(null);
        this.splitLayout.setVisibility(View.GONE);
        this.previewContent.setScrollEnabled(true);
        this.scrollView.scrollToX(0, true);
        this.editing = false;
    }

    final boolean hasSections() {
        return this.thumbnailView.getSections().size() >= 1;
    }

    public boolean isEditing() {
        return this.editing;
    }

    /**
     * Expects videoOb.media to be a VideoObject. It shows the layout, enables callbacks and
     * editing, then loads the editor off the main thread. The timeline is laid out only once
     * UiHandler receives message 6.
     */
    public void show(VideoOb videoOb) {
        this.splitLayout.setVisibility(View.VISIBLE);
        this.videoObject = (VideoObject) videoOb.media;
        this.endTimeText.setText("" + TimeFormatter.formatTime(videoObject.getClipDuration(), true, true));
        setNotifyPosition(true);
        this.editing = true;
        this.scrollView.setIndicatorHighlighted(true);
        setProgressText(0);
        ThreadPoolUtils.execute(new EditorLoader(this));
    }

    /**
     * Moves the indicator to a player time. Inside a section this inverts computeSegmentOffset:
     * e.g. start 1000, length 4000, rect 100..500, time 3000 scrolls to 100 + 0.5*400 = 300. A
     * time in no section changes nothing, and with no sections the view scrolls by time directly.
     */
    public void seekTo(int time) {
        if (this.thumbnailView.getSections().size() > 0) {
            Section section = this.thumbnailView.getSectionAt(time);
            if (section != null) {
                setProgressText(Math.max(time - section.getStart(), 0));
                this.scrollView.scrollToX(section.getRect().left + ((int) ((((double) (time - section.getStart()) + 0.0d) / ((double) section.getLength())) * ((double) section.getRect().width()))), true);
                return;
            }
            return;
        }
        this.scrollView.scrollToTime(time);
        setProgressText(time);
    }

    public void reset() {
        this.scrollView.scrollToX(0, true);
        setProgressText(0);
    }

    /**
     * Callbacks to the host player; the positions passed are the times produced by
     * computeSplitDuration or the scroll time.
     */
    interface SplitListener {
        void onFinish();

        /**
         * Sent when a scroll settles and on each drag move.
         */
        void onPositionChanged(int second);

        /**
         * Sent during touch scrolling.
         */
        void onDragPosition(int second);

        void onPauseForDrag();

        void onPlayToggle();

        void onSplitAdded(ArrayList<VideoObject> edits, int duration);

        /**
         * Sent on scroll changes, and with -1 when the split button is pressed.
         */
        void onSeekTo(int time);

        void onConfirm(ArrayList<VideoObject> ob);
    }
}
