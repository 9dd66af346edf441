/*
 * A horizontal range selector view that maps a value range [rangeStart, rangeEnd] within
 * 0..maxValue onto two hand rectangles. It draws masks outside the range, tick dots and a progress
 * marker. Pixel positions come from a track as wide as the view minus two hand widths, so they are
 * only meaningful once the view has a width. In range mode a touch picks one hand, dragging moves
 * only that hand, and results go to a HandListener. In the other mode, dragging slides a window of
 * fixed length minRange, and results go to a RangeChangeListener. Setters turn values into rects,
 * and the touch code turns rect or finger positions back into values on the same scale.
 */
package com.rd.xpkuisdk.ui.extrangseekbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.R;

public class ExtRangeSeekbarPlus extends RangSeekBarBase {

    /**
     * Hand codes: the selection and touch logic uses the literals 1, 2 and 0 matching these, plus
     * 3 for a touch on the progress marker when neither hand is hit.
     */
    public final int LEFT_HAND = 1;
    public final int RIGHT_HAND = 2;
    public final int NO_HAND = 0;

    private RangSeekBarBase.HandListener baseListener;
    private int minRange;
    private int minGap;
    private Rect leftHandRect = new Rect();
    private Rect rightHandRect = new Rect();
    private Rect selectedRect = new Rect();
    private Rect leftMaskRect = new Rect();
    private Rect rightMaskRect = new Rect();
    private Rect trimRect = new Rect();

    private final int tolerance;
    /**
     * Hand whose selected drawable is shown. In range mode a tap on a hand toggles it, and a tap
     * on the marker clears it.
     */
    public int selectedHand = 0;
    private int handWidth = 20;
    private int trimHeight;
    private int progressBarWidth = 10;
    /**
     * Default for minGap, the least distance in value units kept between start and end while a
     * hand is dragged in range mode.
     */
    private final int initialMinGap = 1000;
    private Paint linePaint;
    private Paint borderPaint;
    private Paint rangePaint;
    private Paint maskPaint;
    private Drawable leftHandDrawable;
    private Drawable rightHandDrawable;
    private Drawable trimDrawable;
    private final String description;
    private long maxValue;
    private long rangeStart;
    private long rangeEnd;
    /**
     * rangeEnd as it was at touch-down in non-range mode. Each move adds the finger's offset to
     * it, so the window follows the finger instead of jumping to it.
     */
    private long rangeEndAtTouch;
    private long touchDownX;
    private RangeChangeListener listener;
    /**
     * True selects the two-hand mode. False selects the sliding-window mode, which draws
     * trimDrawable instead of the hands.
     */
    private boolean rangeMode;
    private Resources resources;
    private int touchedHand;
    private Paint pointPaint;
    private int pointRadius = 10;
    /**
     * Positions on the same scale as maxValue, each drawn as a dot. Null draws none.
     */
    private int[] tickPositions;

    public interface RangeChangeListener {

        void onRangeChanged(long start, long end);

        void onRangeChanging(long start, long end);

        void onPositionChanged(int position);
    }

    public ExtRangeSeekbarPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        rangePaint = new Paint();
        borderPaint = new Paint();
        linePaint = new Paint();
        maskPaint = new Paint();

        description = this.toString();

        tolerance = 5;
        minGap = initialMinGap;
        minRange = 0;

        touchedHand = 0;
        rangeMode = true;
        resources = getResources();
        leftHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_left);
        rightHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_right);

        rangePaint.setAntiAlias(true);

        borderPaint.setColor(resources.getColor(R.color.white));
        borderPaint.setAntiAlias(true);

        linePaint.setAntiAlias(true);
        linePaint.setColor(resources.getColor(R.color.white));
        linePaint.setStrokeWidth(3);

        maskPaint.setAntiAlias(true);
        maskPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(resources.getColor(R.color.transparent_black80));

        // These resource dimensions replace the field defaults, so handWidth here decides the
        // track width used by every conversion.
        handWidth = resources.getDimensionPixelSize(R.dimen.handWidth);
        progressBarWidth = resources.getDimensionPixelSize(R.dimen.progressbarWidth);
        trimHeight = resources.getDimensionPixelSize(R.dimen.preview_rangseekbarplus_trim_height);

        pointPaint = new Paint();
        pointPaint.setAntiAlias(true);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(resources.getColor(R.color.trim_point_color));
        pointRadius = resources.getDimensionPixelSize(R.dimen.point_width);
    }

    /**
     * Moves rangeEnd to the new maximum but does not reposition the hand rects. A later setRange
     * or setEndPosition places them.
     */
    public void setMaxValue(long max) {
        this.maxValue = max;
        this.rangeEnd = this.maxValue;
        invalidate();
    }

    /**
     * An out-of-range start falls back to 0 instead of being clamped, e.g. start 7000 with
     * rangeEnd 5000 becomes 0. The left hand's left edge is track * start / maxValue, so start 0
     * puts it at [0, handWidth].
     */
    public void setRangeStart(long start) {
        // Keep start in bounds
        if (start > rangeEnd || start < 0) {
            start = 0;
        }

        rangeStart = start;

        int left = (int) (getPixelsPerUnit() * rangeStart / maxValue);

        leftHandRect.set(left, 0, handWidth + left, trimHeight);
        // Only the trim rect's left edge follows the left hand. Its right edge is left to
        // setEndPosition.
        trimRect.set(leftHandRect.left, 0, trimRect.right, trimHeight);

        updateSelectedRect(rangeStart);
    }

    /**
     * End is set first so that setRangeStart compares start with the new end. With old end 3000
     * and a new range of 8000 to 9000, setting start first would see 8000 > 3000 and reset it to
     * 0.
     */
    public void setRange(long start, long end) {
        setEndPosition(end);
        setRangeStart(start);
    }

    /**
     * End is capped at maxValue only from above. The right hand starts at handWidth + track * end
     * / maxValue, e.g. width 1000, handWidth 20, track 960, maxValue 10000, end 5000 gives [500,
     * 520]. At end == maxValue it sits flush with the right edge.
     */
    public void setEndPosition(long end) {
        // Keep end in bounds
        if (end > maxValue) {
            end = maxValue;
        }

        rangeEnd = end;

        int right = (int) (handWidth + getPixelsPerUnit() * rangeEnd / maxValue);

        rightHandRect.set(right, 0, handWidth + right, trimHeight);
        trimRect.set(trimRect.left, 0, rightHandRect.right, trimHeight);

        // The marker is put back at rangeStart whenever the end moves.
        updateSelectedRect(rangeStart);
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    /**
     * Range mode offsets the marker by a full hand width so it starts right of the left hand, and
     * the other mode offsets by half. Example: time 2500, maxValue 10000, track 960, handWidth 20
     * gives 260 in range mode and 250 otherwise. With maxValue 0 the marker stays put but the view
     * still redraws.
     */
    public void updateSelectedRect(long time) {
        if (maxValue > 0) {
            int posLeft = rangeMode ? (int) (handWidth + ((time + 0.0) / maxValue) * getPixelsPerUnit()) : (int) (handWidth / 2
                    + ((time + 0.0) / maxValue) * getPixelsPerUnit());

            selectedRect.set(posLeft, getTop(), posLeft + progressBarWidth, getBottom());
        }
        invalidate();
    }

    /**
     * Track width in pixels between the two hands. Every value-to-pixel conversion in this class
     * divides or multiplies by it.
     */
    private double getPixelsPerUnit() {
        return (getWidth() - handWidth * 2) + 0.0;
    }

    public void setTickPositions(int[] positions) {
        tickPositions = positions;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        // Background
        final Rect rangeRect = new Rect(leftHandRect.right - 10, 5, rightHandRect.left + 10, getHeight()
                - 5);
        final LinearGradient x = new LinearGradient(0, 0, rangeRect.width(), rangeRect.height(), getResources()
                .getColor(R.color.transparent), getResources().getColor(R.color.transparent), Shader.TileMode.MIRROR);
        rangePaint.setShader(x);

        // The mask edges are recomputed from rangeStart and rangeEnd, not read from the hand
        // rects. The left mask runs from the padding to the left hand's right edge, and the right
        // mask from the right hand's left edge to the right padding.
        final int px = (int) (getPixelsPerUnit() * rangeStart / maxValue);

        final int px2 = (int) (handWidth + getPixelsPerUnit() * rangeEnd / maxValue);

        int padding = CoreUtils.dpToPixel(10);

        leftMaskRect.set(getLeft() + padding, getTop(), px + handWidth, getBottom());
        rightMaskRect.set(px2, getTop(), getRight() - padding, getBottom());

        canvas.drawRect(leftMaskRect, maskPaint);
        canvas.drawRect(rightMaskRect, maskPaint);

        canvas.drawRect(rangeRect, rangePaint);

        if (tickPositions != null) {

            int len = tickPositions.length;
            // Dots sit at the vertical centre of the hand rect and use the same half-hand offset
            // as the non-range marker.
            int y = getTop() + leftHandRect.height() / 2;
            for (int i = 0; i < len; i++) {
                int x1 = (int) (handWidth / 2 + ((tickPositions[i] + 0.0) / maxValue) * getPixelsPerUnit());
                canvas.drawCircle(x1, y, pointRadius, pointPaint);
            }
        }

        // The non-range branch draws trimDrawable, which only setRangeMode(false) loads.
        if (rangeMode) {
            leftHandDrawable.setBounds(leftHandRect );
            leftHandDrawable.draw(canvas);
            rightHandDrawable.setBounds(rightHandRect);
            rightHandDrawable.draw(canvas);
        } else {
            trimDrawable.setBounds(trimRect);
            trimDrawable.draw(canvas);
        }
        // The marker is drawn last so it stays above the hands and masks.
        canvas.drawRect(selectedRect, borderPaint);
    }

    /**
     * No redraw is requested here. The new mode shows on the next invalidate.
     */
    public void setRangeMode(boolean rangeMode) {
        this.rangeMode = rangeMode;
        if (!this.rangeMode) {
            trimDrawable = resources.getDrawable(R.drawable.trim_line);
        }
    }

    /**
     * A negative minimum becomes 0. The window becomes [start, start + minRange], or [maxValue -
     * minRange, maxValue] when that would pass the end. Example: maxValue 10000, start 8000,
     * minRange 3000 gives 7000 to 10000. A minRange above maxValue gives a negative start, which
     * setRangeStart turns into 0.
     */
    public void setMinRange(int minRange) {
        this.minRange = Math.max(0, minRange);
        long start = getRangeStart();
        int endWithRange = (int) (this.minRange + start);

        if (endWithRange <= maxValue) {
            setRange(start, endWithRange);
        } else {
            setRange(maxValue - this.minRange, maxValue);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                if (rangeMode) {
                    // Hit zones reach one hand width past each hand rect. A touch beyond either
                    // end is taken as that end's hand. One in the open gap keeps hand 0, which
                    // changes no selection but is still reported and consumed.
                    touchedHand = getTouchedHand(touchDownX);
                    if (touchedHand == 0 && (leftHandRect.right >= touchDownX || touchDownX >= rightHandRect.left)) {
                        if (touchDownX < leftHandRect.left) {
                            touchedHand = 1;
                        } else if (touchDownX > rightHandRect.right) {
                            touchedHand = 2;
                        } else {
                            return false;
                        }

                    }
                    // A tap on a hand toggles its selection, and a tap on the marker (3) clears
                    // any selection.
                    if (1 == touchedHand) {
                        if (selectedHand == 1) {
                            setSelectedHand(0);
                        } else {
                            setSelectedHand(1);
                        }
                    } else if (2 == touchedHand) {
                        if (selectedHand == 2) {
                            setSelectedHand(0);
                        } else {
                            setSelectedHand(2);
                        }
                    } else if (3 == touchedHand) {
                        setSelectedHand(0);
                    }
                    // In range mode a hand listener must already be set, as it is called without a
                    // check. It may reset touchedHand, which stops this drag's move and release
                    // reports.
                    baseListener.onHandTouched(touchedHand);

                } else {
                    // In non-range mode both hands are highlighted for the whole drag, and the
                    // current start is reported as the position.
                    rangeEndAtTouch = rangeEnd;
                    highlightHands();

                    if (listener != null) {
                        listener.onPositionChanged((int) rangeStart);
                    }

                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (rangeMode) {
                    if (touchedHand != 0) {
                        // These invert the setter formulas: left from the left hand's left edge,
                        // and right and centre after removing one hand width. Example: right hand
                        // left 500, handWidth 20, track 960, maxValue 10000 gives (480 / 960) *
                        // 10000 = 5000. The casts truncate toward zero.
                        long left = (long) ((leftHandRect.left / getPixelsPerUnit()) * maxValue);
                        long right = (long) (((rightHandRect.left - handWidth) / getPixelsPerUnit()) * maxValue);
                        long center = (long) (((selectedRect.left - handWidth) / getPixelsPerUnit()) * maxValue);
                        baseListener.onRangeReleased(left, right, center);
                    }
                } else {
                    // On release the window is read back from the right hand: end from its
                    // position and start as end minus minRange. It is reported only when end does
                    // not exceed maxValue, and rangeStart is overwritten with that start.
                    resetHands();

                    if (listener != null) {
                        long end = (long) (((rightHandRect.left - handWidth) / getPixelsPerUnit()) * maxValue);

                        // Keep end in bounds
                        if (end <= maxValue) {
                            rangeStart = end - minRange;
                            listener.onRangeChanged(rangeStart, end);
                        }
                    }
                }
                invalidate();
                // Clearing the hand here makes later moves without a new touch-down do nothing in
                // range mode.
                touchedHand = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger leaving the view's bounds ends handling with false. In either mode, a
                // set RangeChangeListener gets the window read from the right hand as final.
                // touchedHand is not cleared on this path.
                if (event.getY() > this.getHeight() || 0 > event.getY() || event.getX() < 0
                        || event.getX() > this.getWidth()) {
                    if (listener != null) {
                        long end = (long) (((rightHandRect.left - handWidth) / getPixelsPerUnit()) * maxValue);

                        // Keep end in bounds
                        if (end <= maxValue) {
                            rangeStart = end - minRange;
                            listener.onRangeChanged(rangeStart, end);
                        }
                    }

                    invalidate();
                    return false;
                }

                if (rangeMode) {
                    if (touchedHand != 0) {
                        long moved = 0;
                        if (1 == touchedHand) {

                            // The finger position minus one hand width is converted to a value,
                            // then capped so start stays at least minGap below rangeEnd. Example:
                            // rangeEnd 5000, minGap 1000 and a computed 4500 gives 4000. A
                            // negative result is reset to 0 by setRangeStart.
                            long left = (long) (((event.getX() - handWidth) / (getPixelsPerUnit())) * maxValue);

                            // Set minimum gap
                            if (left > rangeEnd - minGap) {
                                left = rangeEnd - minGap;
                            }
                            setSelectedHand(1);

                            setRangeStart(left);
                            moved = left;
                        } else if (2 == touchedHand) {
                            // The end is kept at least minGap above rangeStart. Values past
                            // maxValue are capped by setEndPosition, but moved reports the value
                            // before that cap.
                            long right = (long) (((event.getX() - handWidth) / (getPixelsPerUnit())) * maxValue);

                            // Set minimum gap
                            if (right < rangeStart + minGap) {
                                right = rangeStart + minGap;
                            }
                            setSelectedHand(2);

                            setEndPosition(right);
                            moved = right;

                        } else if (3 == touchedHand) {
                        }

                        // For a marker touch (3) nothing moves and 0 is reported.
                        baseListener.onHandMoved(moved);
                    }

                } else {
                    highlightHands();

                    // Move only if listener is registered
                    if (listener != null) {
                        // The finger's offset since touch-down becomes a value offset: dx / track
                        // * maxValue. Example: track 960, maxValue 9600, dx 96 gives 960, so an
                        // end of 5000 at touch becomes 5960. The window keeps length minRange and
                        // is pushed back inside 0..maxValue at either end.
                        long value = (long) (((event.getX() - touchDownX) / (getPixelsPerUnit()) * maxValue));
                        long end = rangeEndAtTouch + value;
                        long start = end - minRange;
                        if (start < 0) {
                            start = 0;
                            end = minRange;
                        } else if (end > maxValue) {
                            end = maxValue;
                            start = end - minRange;
                        }
                        setRange(start, end);
                        listener.onRangeChanging(start, end);
                    }

                }
                return true;
        }
        return true;
    }

    /**
     * The hands are tested before the marker, so 3 is returned only when neither hand's zone
     * contains x. When both zones contain x, a touch in the right half of the view picks the left
     * hand (1), and one in the left half picks the right hand (2).
     */
    private int getTouchedHand(float x) {
        int hand = 0;
        boolean isLeft = isTouchWithin(x, leftHandRect);
        boolean isRight = isTouchWithin(x, rightHandRect);
        boolean isCenter = isTouchWithin(x, selectedRect);

        if (isLeft && isRight) {
            if (x / (getWidth() + 0f) > 0.5f) {
                hand = 1;
            } else {
                hand = 2;
            }
        } else {
            if (isLeft) {
                hand = 1;
            } else if (isRight) {
                hand = 2;
            } else if (isCenter) {
                hand = 3;
            } else {
                hand = 0;
            }
        }
        return hand;
    }

    private boolean isTouchWithin(float touchedX, Rect rect) {
        // Strict bounds on the rect widened by handWidth on each side, e.g. rect [500, 520] with
        // handWidth 20 accepts 480 < x < 540.
        return touchedX > (rect.left - handWidth) && (touchedX < (rect.right + handWidth));
    }

    public void setListener(RangeChangeListener listener) {
        this.listener = listener;
    }

    public void setBaseListener(RangSeekBarBase.HandListener listener) {
        this.baseListener = listener;
    }

    /**
     * A screen's range listener, fed from the bar's hand reports; refusing the touch
     * (onTouchDown false) drops the drag, so no move or release is reported for it.
     */
    public void setRangeChangeListener(final RangSeekBarBase.RangeChangeListener listener) {
        setBaseListener(new RangSeekBarBase.HandListener() {
            @Override
            public void onHandTouched(int hand) {
                if (!listener.onTouchDown(hand)) {
                    touchedHand = 0;
                }
            }

            @Override
            public void onHandMoved(long value) {
                listener.onRangeMoving(value);
            }

            @Override
            public void onRangeReleased(long start, long end, long center) {
                listener.onRangeChanged(start, end, center);
            }
        });
    }

    /**
     * Drawables are swapped only when the hand actually changes. The chosen hand gets its selected
     * drawable and the other its normal one, and 0 gives both the normal one. No redraw is
     * requested here.
     */
    public void setSelectedHand(int hand) {
        if (selectedHand != hand) {
            selectedHand = hand;
            if (hand == 1) {
                rightHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_right);
                leftHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_left_selected);
            } else if (hand == 2) {
                rightHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_right_selected);
                leftHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_left);
            } else {
                rightHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_right);
                leftHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_left);
            }
        }
    }

    /**
     * Both hands show as selected during a non-range drag without touching selectedHand.
     * resetHands restores both on release.
     */
    private void highlightHands() {
        leftHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_left_selected);
        rightHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_right_selected);
    }

    private void resetHands() {
        leftHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_left);
        rightHandDrawable = resources.getDrawable(R.drawable.seekbar_hand_right);
    }
}
