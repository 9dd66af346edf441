/*
 * Frame layout whose first child, an AlbumViewerLayout, can be dragged upward by a slide range of
 * nine sixteenths of the screen width, while its second child sits as a bar along the bottom.
 * dispatchTouchEvent feeds gestures to a DragHelper; DragCallback clamps the content top between
 * zero and minus the slide range, records slideOffset and freezes layout, and on release
 * slideToOffset and computeScroll settle the content at offset 0 or -1. scrollState (0 hidden, 1
 * shown at rest, 2 shown and slid up) steers measuring and layout. A ScrollEdgeListener must be
 * set before touches arrive while content is shown.
 */
package com.galledor.crazy.panda.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import cn.com.galledor.crazy.panda.R;
import com.galledor.crazy.panda.util.DragHelper;

public class AlbumViewer extends FrameLayout {

    private View contentView;

    private View expandableView;

    private View paddedView;

    private View firstChild;

    /**
     * 48 dp in pixels: the height of the bottom bar strip, and the part of the first child still
     * visible once the content has slid the full range.
     */
    private int collapsedHeight;

    private int expandedHeight;

    private int screenWidth;

    private int screenHeight;

    /**
     * Distance the content can slide up; also the height the expandable view animates to and from.
     */
    int slideRange;

    private DragHelper dragHelper;

    /**
     * Touch y up to which a move feeds the drag helper; it follows the on-screen bottom of the
     * first child, starting at expandedHeight.
     */
    private int bottomLimit;

    /**
     * True while a drag is moving the content, so layout requests and onLayout are skipped and the
     * dragged positions are kept. Cleared on ACTION_DOWN, on drag idle, in setFullScreen and when
     * content is hidden.
     */
    private boolean layoutFrozen;

    private boolean showContentView;

    private boolean fullScreen;

    private int expandViewId;

    private int paddedViewId;

    /**
     * Content top divided by slideRange, so 0 at rest and -1 fully slid; ACTION_DOWN sets it to 1
     * to mark that no drag has moved the content yet.
     */
    private float slideOffset;

    private ScrollEdgeListener reachListener;

    private int scrollState;

    /**
     * dispatchTouchEvent uses these answers to decide when a move may drag the whole content and
     * whether a release may snap it up.
     */
    public interface ScrollEdgeListener {
        boolean isReachedTop();
        boolean isReachedBottom();
    }

    public void setReachBottomListener(ScrollEdgeListener listener) {
        reachListener = listener;
    }

    public boolean isLayoutFrozen() {
        return this.layoutFrozen;
    }

    public AlbumViewer(Context context) {
        this(context, null);
    }

    public AlbumViewer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlbumViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Attribute indexes are read directly: 0 is the show flag (default true), 1 and 2 are the
        // expandable and padded view ids (-1 if absent).
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlbumViewer,
                defStyleAttr, 0);

        showContentView = a.getBoolean(0, true);
        expandViewId = a.getResourceId(1, -1);
        paddedViewId = a.getResourceId(2, -1);
        a.recycle();

        // Example: density 3 and width 1080 give collapsedHeight 144, expandedHeight 1080*9/16 =
        // 607 (integer division) + 144 = 751, and slideRange 607. onMeasure later replaces the
        // screen sizes, but these heights are not recomputed.
        collapsedHeight = (int) (context.getResources().getDisplayMetrics().density * 48);
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        expandedHeight = screenWidth * 9 / 16 + collapsedHeight;
        slideRange = expandedHeight - collapsedHeight;
        bottomLimit = expandedHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child 0 must be an AlbumViewerLayout containing the views named by both attribute ids,
        // and child 1 is the bar.
        this.contentView = getChildAt(0);
        ((AlbumViewerLayout) contentView).setViewer(this);
        this.firstChild = ((ViewGroup)contentView).getChildAt(0);
        this.paddedView = contentView.findViewById(this.paddedViewId);
        this.expandableView = contentView.findViewById(this.expandViewId);
        this.expandableView.setVisibility(View.GONE);
        // Clickable, so the bar consumes touches instead of passing them to the content behind it
        // in the frame.
        getChildAt(1).setClickable(true);

        updateContentView();
    }

    public void setShowContentView(boolean showContentView) {
        // Ignored in full screen, so the content state cannot change under the full-screen layout.
        if (fullScreen) {
            return;
        }

        this.scrollState = showContentView ? 1 : 0;

        fullScreen = false;
        // If the same state is requested again, no animation runs; only slid-up content is brought
        // back to offset 0.
        if (this.showContentView == showContentView) {
            if(contentView.getTop() < 0) {
                slideToOffset(0);
            }
            return;
        }

        this.showContentView = showContentView;

        updateContentView();
    }

    private void updateContentView() {
        if (!this.showContentView) {
            this.layoutFrozen = false;
            Log.e("asdf", "updateContentView");
            paddedView.setPadding(0, 0, 0, 0);
            collapse(expandableView);
        } else {
            expand(expandableView);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The helper is created here, so touch handling, slideToOffset and computeScroll need the
        // view to be attached first.
        this.dragHelper = DragHelper.create(this, 1.f, new DragCallback());
    }

    @Override
    public void requestLayout() {
        // While a drag holds layoutFrozen, requests are dropped so that a layout pass does not
        // move the dragged content back; AlbumViewerLayout applies the same rule.
        if (!layoutFrozen) {
            super.requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes override the display-metrics values from the constructor and are reported
        // as this view's size.
        this.screenHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.screenWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (showContentView) {
            ViewGroup vg = (ViewGroup) getChildAt(0);
            vg.measure(widthMeasureSpec, heightMeasureSpec);

            if (fullScreen) {
                expandableView.measure(MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(screenHeight, MeasureSpec.AT_MOST));
            } else {
                int childCount = vg.getChildCount();
                for (int h = 0; h < childCount; h++) {
                    View child = vg.getChildAt(h);
                    // The first child is forced to the full width and to expandedHeight.
                    if (h == 0) {
                        child.measure(
                                MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(expandedHeight, MeasureSpec.EXACTLY)
                        );
                    } else {
                        // When slid up, later children keep their current height so remeasuring
                        // does not resize them; otherwise they may use up to the space above the
                        // bottom bar.
                        if (scrollState == 2) {
                            child.measure(
                                    MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                                    MeasureSpec.makeMeasureSpec(child.getHeight(), MeasureSpec.EXACTLY)
                            );
                        } else {
                            child.measure(
                                    MeasureSpec.makeMeasureSpec(screenWidth, MeasureSpec.AT_MOST),
                                    MeasureSpec.makeMeasureSpec((screenHeight - collapsedHeight), MeasureSpec.AT_MOST)
                            );
                        }
                    }
                }
            }
        }
        setMeasuredDimension(screenWidth, screenHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!showContentView) {
            super.onLayout(changed, l, t, r, b);
        } else if (!layoutFrozen) {
            if (fullScreen) {
                ((ViewGroup) getChildAt(0)).layout(0, 0, this.screenWidth, this.screenHeight);
                expandableView.layout(0, 0, this.screenWidth, this.screenHeight);
            } else {
                // Slid-up state: the content keeps its left, top and right, but its bottom is
                // stretched to the screen bottom; its children and the bar are laid out at their
                // current bounds.
                if (scrollState == 2) {
                    ViewGroup vg = (ViewGroup) getChildAt(0);
                    vg.layout(vg.getLeft(), vg.getTop(), vg.getRight(), screenHeight);
                    int childCount = vg.getChildCount();
                    for (int h = 0; h < childCount; h++) {
                        View child = vg.getChildAt(h);
                        child.layout(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                    }
                    View headerBar = getChildAt(1);
                    headerBar.layout(headerBar.getLeft(), headerBar.getTop(), headerBar.getRight(), headerBar.getBottom());
                } else {
                    int paddedViewHeight = paddedView.getMeasuredHeight();
                    // Space left below the first child; for example, screenHeight 1920 and
                    // expandedHeight 751 give 1169.
                    int bothHeight = screenHeight - expandedHeight;
                    if (paddedViewHeight > bothHeight) {
                        // A padded view taller than that space gets bottom padding equal to
                        // slideRange, the distance the content can move up.
                        paddedView.setPadding(0, 0, 0, expandedHeight - collapsedHeight);
                    }
                    ViewGroup vg = (ViewGroup) getChildAt(0);
                    vg.layout(0, 0, r - l, b - t);
                    int childCount = vg.getChildCount();
                    int paddingTop = getPaddingTop();
                    int availableHeight = getMeasuredHeight() - getPaddingBottom() - paddingTop;
                    for (int h = 0; h < childCount; h++) {
                        View child = vg.getChildAt(h);
                        int offsetH = 0;
                        if (h == 0) {
                            offsetH = expandedHeight;
                        } else {
                            offsetH = child.getMeasuredHeight();
                            // If the padded view is shorter than bothHeight, every later child is
                            // given bothHeight (900 < 1169 gives 1169); otherwise each keeps its
                            // measured height.
                            offsetH = paddedViewHeight < bothHeight ? bothHeight : offsetH;
                        }
                        child.layout(0, paddingTop, screenWidth, paddingTop + offsetH);
                        availableHeight -= offsetH;
                        paddingTop += offsetH;
                    }
                    View headerBar = getChildAt(1);
                    // The bar is pinned to the bottom strip of height collapsedHeight.
                    headerBar.layout(0, screenHeight - collapsedHeight, screenWidth, screenHeight);
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.e("asdf", ev.toString());
        // Hidden content or full screen uses default dispatch; otherwise this method returns true
        // for each event, and the listener is mandatory.
        if (!showContentView || fullScreen) {
            return super.dispatchTouchEvent(ev);
        } else if (reachListener == null) {
            throw new RuntimeException("please call setReachBottomListener first");
        }

        final int action = MotionEventCompat.getActionMasked(ev);
        final float y = ev.getY();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture clears any freeze and resets slideOffset to the no-drag marker
                // before children and the helper see the event.
                layoutFrozen = false;
                slideOffset = 1f;
                Log.e("asdf", "action down");
                super.dispatchTouchEvent(ev);
                dragHelper.processTouchEvent(ev);
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e("asdf", "action move");
                try {
                    // By Java precedence this reads: (y within bottomLimit, or list at top and the
                    // helper's isScrollUp check) and touch slop passed. Children get the move
                    // whether or not the helper does.
                    if ((y <= bottomLimit || reachListener.isReachedTop() && dragHelper.isScrollUp(ev))
                            && dragHelper.checkTouchSlop(2, 0)) {
                        dragHelper.processTouchEvent(ev);
                    }
                    super.dispatchTouchEvent(ev);
                    dragHelper.saveLastMotion(ev);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.e("asdf", "action up");
                // From rest, a drag past half the range snaps up to -1 unless the list reports its
                // bottom; any other movement returns to 0. Example: top -350 of 607 gives -0.577,
                // which snaps to -607. An offset of 1 means nothing moved, so no snap happens.
                if (scrollState == 1) {
                    if (slideOffset <= -0.5f && !reachListener.isReachedBottom()) {
                        slideToOffset(-1);
                    } else if (slideOffset != 1f) {
                        slideToOffset(0);
                    }
                }
                // From the slid-up state, the same half-range rule applies without the bottom
                // check.
                if (scrollState == 2) {
                    if (slideOffset <= -0.5f) {
                        slideToOffset(-1);
                    } else if (slideOffset != 1f) {
                        slideToOffset(0);
                    }
                }

                super.dispatchTouchEvent(ev);
                break;

            default:
                super.dispatchTouchEvent(ev);
                dragHelper.processTouchEvent(ev);
                break;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Log.e("asdf", "onInterceptTouchEvent");
        if (!showContentView || fullScreen) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = MotionEventCompat.getActionMasked(ev);
        boolean intercept = false;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up or cancel stops the helper and rounds slideOffset according to scrollState;
                // when this is reached from the ACTION_UP branch of dispatchTouchEvent, the snap
                // target has already been chosen.
                dragHelper.cancel();
                if (scrollState == 1) {
                    slideOffset = slideOffset <= -0.5f ? -1f : 0.0f;
                } else if (scrollState == 2) {
                    slideOffset = slideOffset <= -0.5f ? 0.0f : -1f;
                } else {
                    slideOffset = 1f;
                }
                // Intercepts only while the helper reports a settling state; every other action is
                // left to the children.
                intercept = dragHelper.isDragStateSetting();
                return intercept;
        }

        return intercept;
    }

    public void setFullScreen(boolean fullScreen) {
        // Clearing the freeze lets the requestLayout below go through, so the full-screen or
        // normal branch of measure and layout takes effect.
        this.fullScreen = fullScreen;
        this.layoutFrozen = false;
        requestLayout();
    }

    // offset 0 keeps the content at the top padding, -1 moves it up by the full slide range
    boolean slideToOffset(float offset) {
        // Example: no top padding, slideRange 607, offset -1 gives top -607. Returns whether the
        // helper started a settle; the posted invalidation drives computeScroll.
        int topPosition = (int) (getPaddingTop() + slideRange * offset);
        if (dragHelper.smoothSlideViewTo(contentView, contentView.getLeft(), topPosition)) {
            ViewCompat.postInvalidateOnAnimation(AlbumViewer.this);
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        // Steps the settle one frame at a time; when it ends, bottomLimit is recomputed from where
        // the content stopped.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            bottomLimit = contentView.getTop() + firstChild.getBottom();
        }
    }

    public void expand(final View v) {
        v.setVisibility(View.VISIBLE);
        v.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Grows from height 1 to slideRange over one millisecond per dp, for example 607 px at
        // density 3 gives 202 ms.
        final int targetHeight = slideRange;
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation a = new ExpandAnimation(this, v, targetHeight);
        a.setDuration((int) (targetHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    public void collapse(final View v) {
        // Starts from slideRange and uses the same duration rule as expand.
        final int initialHeight = slideRange;
        Animation a = new CollapseAnimation(this, v, initialHeight);
        a.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density));
        v.startAnimation(a);
    }

    private class DragCallback extends DragHelper.Callback {

        @Override
        public void onViewDragStateChanged(int state) {
            Log.i("asdf", "onViewDragStateChanged " + String.valueOf(state));
            // State 0, logged as idle: scrollState is taken from where the content rests, and the
            // freeze ends.
            if (state == 0) {
                if (showContentView) {
                    if (contentView.getTop() < 0) {
                        scrollState = 2;
                    } else {
                        scrollState = 1;
                    }
                } else {
                    scrollState = 0;
                }
                Log.e("asdf", "STATE_IDLE");
                layoutFrozen = false;
            }
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return slideRange;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps top within [-slideRange, 0]; with slideRange 607, top 20 becomes 0 and -700
            // becomes -607.
            if (top >= 0) {
                top = 0;
            } else if (top < -slideRange) {
                top = -slideRange;
            }
            return top;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            layoutFrozen = true;
            slideOffset = (float) top / (float) slideRange;
            bottomLimit = firstChild.getBottom() + top;
            // The bottom stays at the screen bottom, so the content grows taller as it moves up.
            contentView.setBottom(screenHeight);

            int paddingBottom = paddedView.getPaddingBottom();
            // Padding changes by dy on each step, so dragging up 100 px lowers it by 100.
            paddedView.setPadding(0, 0, 0, paddingBottom + dy);
        }
    }
}
