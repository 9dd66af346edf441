/*
 * Draws a horizontal track with a selected span and a playback progress fill, and lets the user
 * drag labelled thumbs along it. Positions are kept as fractions of the range given to setRange.
 * minSelected and maxSelected bound the selection, and offset is the playhead's distance past
 * minSelected. valueToFraction, fractionToValue, fractionToPixel and pixelToFraction convert
 * between values, fractions and pixels. Touch events pick a thumb, move it and notify
 * RangeChangeListener and RangeScrollListener; during playback a CountDownTimer invalidates every
 * 200 ms and onDraw advances offset. init must run before drawing or touching, because only init
 * loads the thumb bitmaps and paints; without enableRangeMode only the playhead thumb is shown.
 */
package com.rd.xpkuisdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.util.TimeFormatter;

import java.math.BigDecimal;

/**
 * T must be Long in practice: the label code casts getSelectedMin and getSelectedMax to Long, and
 * other number types throw ClassCastException there.
 */
@SuppressLint("ViewConstructor")
public class RangeSeekBarBaidu<T extends Number> extends View {
    /**
     * Playhead position as a fraction of the whole range, counted from minSelected. onDraw adds
     * animStep to it while the timer runs, and drags and setRange reset it to 0.
     */
    private double offset;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int defaultSize = 200;
    /**
     * Holds minSelected + offset as of the last onDraw. getCurrentValue and the idle playhead
     * thumb read it, so it lags any change until the next draw.
     */
    private double displayFraction;
    private T minValue;
    private T maxValue;
    private NumberType numberType;
    /**
     * Smallest allowed gap between the two thumbs, as a fraction equal to scale / maxDouble. For
     * example 1000 / 60000 ≈ 0.0167, which is 1000 units when the range starts at 0.
     */
    private double minInterval;
    private double maxDouble;
    private double minDouble;

    /**
     * Selection bounds as fractions in [0,1]; setMinFraction and setMaxFraction keep minSelected
     * <= maxSelected.
     */
    private double minSelected = 0;
    private double maxSelected = 1;

    /**
     * Null when no thumb is under the current gesture.
     */
    private PressedThumb pressedThumb = null;

    private boolean notifyOnMove = true;

    /**
     * Set in init to half the thumb width. The track is inset by it on both sides, so a thumb
     * centred at fraction 0 or 1 stays inside the view.
     */
    private float padding;
    private int touchSlop;
    /**
     * Read from the isSide XML attribute. It centres the track vertically and makes thumbs draw
     * without a time label.
     */
    private boolean isSide;


    public interface RangeChangeListener<T> {
        void onRangeChanged(RangeSeekBarBaidu<?> seekBar, T minValue, T maxValue);


        default void onTouchDown(long value) {
        }

        default void onTouchUp(long value) {
        }

        default void onStop() {
        }
    }

    /** A thumb was pressed (onScrollDown) and let go (onScrollUp). */
    public interface RangeScrollListener {
        void onScrollDown();

        void onScrollUp();
    }

    private RangeScrollListener scrollListener;

    public void setOnScrollListener(RangeScrollListener listener) {
        this.scrollListener = listener;
    }

    /** Moves the playhead to value, measured from the selection start. */
    public void setProgress(T value) {
        // Playhead as a fraction past the selection start, never negative. Example: range
        // 0..10000, minSelected 0.2, value 5000 gives 0.5 - 0.2 = 0.3.
        offset = Math.max(0, valueToFraction(value) - minSelected);
        invalidate();
    }

    /**
     * Used only by setRange to derive minInterval.
     */
    private long scale = 1000;
    private RangeChangeListener<T> listener;
    private Bitmap hintBitmap;

    public void setListener(RangeChangeListener<T> p_listener) {
        this.listener = p_listener;
    }

    /**
     * Colours loaded in init. normalColor fills the bare track, betweenColor the selected span and
     * progressColor the played part; selectedColor is the label text colour.
     */
    protected int normalColor = 0;
    protected int betweenColor = 0;
    protected int progressColor = 0;
    protected int selectedColor = 0;

    /**
     * Restores the label text to selectedColor and redraws.
     */
    protected void resetLabelColor() {
        this.textPaint.setColor(selectedColor);
        invalidate();
    }

    /**
     * Must run before the view draws or receives touches. It sets the paint colours and text sizes
     * and the range, and it decodes the thumb and hint bitmaps that drawing and hit testing depend
     * on. Both thumbs start as the same decoded bitmap; each draw replaces them with labelled
     * copies.
     */
    public void init(T p_minValue, T p_maxValue, Context context) {
        this.normalColor = getResources().getColor(R.color.progress_n);
        this.betweenColor = getResources().getColor(R.color.progress_between);
        this.progressColor = getResources().getColor(R.color.progress_progress);
        this.selectedColor = getResources().getColor(R.color.kxblue);
        textPaint.setColor(this.selectedColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.text_size_rangseekbar));
        textPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setAntiAlias(true);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setColor(0xffffffff);
        hintPaint.setTextSize(getResources().getDimension(R.dimen.text_size_rangseekbar_bigger));
        setRange(p_minValue, p_maxValue);
        initialized = false;
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_music_seekbar_thumb);
        hintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.rangseekbarbaidu_hint);
        leftThumbBitmap = thumbBitmap;
        rightThumb = thumbBitmap;
        thumbWidth = leftThumbBitmap.getWidth();
        halfThumbWidth = thumbWidth * 0.5f;
        this.minGap = leftThumbBitmap.getHeight() * 0.4f;
        thumbInset = leftThumbBitmap.getHeight() * 0.05f;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        textHeight = (int) (Math.abs(fontMetrics.leading) + Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent));
        // The track is inset by half a thumb, so a thumb's centre can reach both track ends
        // without the thumb being clipped.
        padding = thumbWidth / 2;

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Widest of the thumb and hint bitmaps; createSelectedLabelBitmap centres the thumb and
        // label on this width.
        maxBitmapWidth = thumbBitmap.getWidth() > hintBitmap.getWidth()
                ? thumbBitmap.getWidth() : hintBitmap.getWidth();
        initTouchSlop();
    }

    /**
     * The XML path only reads isSide. Callers must still call init, which supplies the range and
     * bitmaps.
     */
    public RangeSeekBarBaidu(Context context, AttributeSet value) {
        super(context, value);
        TypedArray typedArray = context.obtainStyledAttributes(value, R.styleable.RangeSeekBarBaidu);
        isSide = typedArray.getBoolean(R.styleable.RangeSeekBarBaidu_isSide, false);
    }

    public RangeSeekBarBaidu(T minValue, T maxValue, Context context) {
        super(context);
        init(minValue, maxValue, context);
    }

    /**
     * Resets the playhead to the selection start. minSelected and maxSelected stay as fractions,
     * so the values they stand for rescale to the new range.
     */
    public void setRange(T p_minValue, T p_maxValue) {
        this.minValue = p_minValue;
        this.maxValue = p_maxValue;
        this.minDouble = p_minValue.doubleValue();
        this.maxDouble = p_maxValue.doubleValue();
        this.minInterval = scale / this.maxDouble;
        // The runtime class of the min value decides how fractionToValue converts results back to
        // T.
        this.numberType = NumberType.forNumber(p_minValue);
        offset = 0;
        // Provisional step only; startAnimation recomputes animStep from the remaining time before
        // the timer starts.
        animStep = 100.0 / Double.parseDouble(p_maxValue.toString());
        invalidate();
    }

    private final void initTouchSlop() {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public T getSelectedMin() {
        return this.fractionToValue(minSelected);
    }

    /**
     * When min and max are equal every value would map to the start, so the fraction is pinned to
     * 0 (setSelectedMax pins it to 1). Otherwise setMinFraction clamps the fraction to [0,
     * maxSelected].
     */
    public void setSelectedMin(T p_value) {
        if (0 == this.maxDouble - this.minDouble) {
            this.setMinFraction(0.0);
        } else {
            this.setMinFraction(this.valueToFraction(p_value));
        }
    }

    public T getSelectedMax() {
        return this.fractionToValue(maxSelected);
    }

    public void setSelectedMax(T p_value) {
        if (0 == this.maxDouble - this.minDouble) {
            this.setMaxFraction(1.0);
        } else {
            this.setMaxFraction(this.valueToFraction(p_value));
        }
    }

    /**
     * X of the tracked pointer at the press or at the last pointer change; the slop check measures
     * movement from here.
     */
    private float touchX;
    /**
     * Set on press and cleared on release or cancel; while it is true, every move repositions the
     * thumb.
     */
    private boolean dragging;

    /**
     * False while a finger holds a thumb; onDraw then draws the active thumb in its selected style
     * instead of the plain labelled one. Timer ticks set it back to true.
     */
    Boolean idle = true;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // Returns true for each action it handles itself, so the rest of the gesture keeps
        // arriving. Presses that miss every thumb go to View's own handling.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Tracks the last pointer in the event; moveThumb and the slop check read this
                // pointer's x.
                pointerId = ev.getPointerId(ev.getPointerCount() - 1);
                int pointerIndex = ev.findPointerIndex(pointerId);
                touchX = ev.getX(pointerIndex);
                float touchY = ev.getY(pointerIndex);

                this.pressedThumb = this.getPressedThumb(touchX, touchY);
                if (this.pressedThumb == null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return super.onTouchEvent(ev);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    idle = false;
                    this.setPressed(true);
                    this.invalidate();
                    this.beginDrag();
                    this.disallowParentIntercept();
                    if (listener != null) {
                        // getCurrentValue reads displayFraction from the last draw, so this
                        // reports the playhead value from before the press moved anything.
                        listener.onTouchDown(getCurrentValue());
                    }
                    if (scrollListener != null) {
                        scrollListener.onScrollDown();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                idle = false;
                if (this.pressedThumb != null) {
                    // Any drag snaps the playhead back to the selection start.
                    offset = 0;
                    if (this.dragging) {
                        this.moveThumb(ev);
                    } else if (Math.abs(ev.getX(ev.findPointerIndex(pointerId)) -
                            touchX) > touchSlop) {
                        this.setPressed(true);
                        this.invalidate();
                        this.beginDrag();
                        this.moveThumb(ev);
                        this.disallowParentIntercept();
                    }

                    // Refreshes the left label at once, so the next draw shows the new start time
                    // on the dragged thumb.
                    leftLabel = TimeFormatter.format(((Long) getSelectedMin()).longValue());
                    if (this.notifyOnMove && this.listener != null) {
                        this.listener.onRangeChanged(this,
                                this.getSelectedMin(), this.getSelectedMax());
                    }
                } else {
                    return super.onTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                idle = true;
                if (this.pressedThumb == null) {
                    return super.onTouchEvent(ev);
                } else {
                    offset = 0;
                    // The release position is applied once more. A tap that never started a drag
                    // still moves the thumb to where the finger lifted.
                    if (this.dragging) {
                        // here change the position to judge which one to move.
                        this.moveThumb(ev);
                        this.endDrag();

                        this.setPressed(false);
                    } else {
                        this.beginDrag();
                        this.moveThumb(ev);
                        this.endDrag();
                    }

                    this.pressedThumb = null;
                    this.invalidate();
                }
                // Reached only when a thumb was pressed, since misses returned above.
                if (listener != null) {
                    listener.onTouchUp(getCurrentValue());
                }
                if (scrollListener != null) {
                    scrollListener.onScrollUp();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                idle = false;
                // The new finger takes over tracking: its x becomes the slop reference and its id
                // drives moveThumb.
                int index = ev.getPointerCount() - 1;
                touchX = ev.getX(index);
                pointerId = ev.getPointerId(index);
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                idle = true;
                handlePointerUp(ev);
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                idle = true;
                if (this.dragging) {
                    this.endDrag();
                    this.setPressed(false);
                }
                invalidate();
                // After a cancel the view stops being focusable after 300 ms; setFocusable(true)
                // is only called in init.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RangeSeekBarBaidu.this.setFocusable(false);
                    }

                }, 300);
                break;
            default:
                idle = true;
        }

        return true;
    }

    private final void handlePointerUp(MotionEvent ev) {
        // Index of the pointer that went up, extracted from the action bits.
        int actionIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        // When the tracked finger lifts, tracking moves to another of the first two pointers:
        // index 0 going up hands over to index 1, and any other index hands over to index 0.
        if (ev.getPointerId(actionIndex) == pointerId) {
            // Pick a new pointer to pick up the slack.
            final int newPointerIndex = actionIndex == 0 ? 1 : 0;
            touchX = ev.getX(newPointerIndex);
            pointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Fraction added to offset on each onDraw while the timer exists.
     */
    private Double animStep;
    /**
     * Records which thumb moveThumb last moved; during a touch it picks the thumb drawn in the
     * selected style.
     */
    private boolean leftActive = true;
    private int pointerId = 0xff;
    /**
     * Off by default and switched on only by enableRangeMode. When off, only the playhead thumb is
     * drawn and can be grabbed, and startAnimation pins the selection end to 1.
     */
    private boolean rangeMode = false;

    /**
     * Plays from the current playhead to the selection end. The remaining span becomes the timer
     * length in milliseconds, and animStep spreads the remaining fraction over 200 ms ticks.
     * Example: range 0..10000, selection 0..1 and offset 0.25 give cur 2500, millis 7500, 37.5
     * ticks and animStep 0.75 / 37.5 = 0.02.
     */
    public void startAnimation() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        if (!rangeMode) {
            maxSelected = 1;
            maxDouble = maxValue.doubleValue();
        }
        double cur = maxDouble - minDouble;
        cur *= offset;

        // Selected values are read as Long milliseconds. Subtracting the part already played makes
        // a resumed animation run only for what is left.
        long millis = (long) ((Long) getSelectedMax() - (Long) getSelectedMin() - cur);
        animStep = (maxSelected - minSelected - offset) / (millis / 200.0);

        // onTick only triggers a redraw. offset advances in onDraw by one animStep per draw, so
        // any extra redraw also moves the playhead.
        animTimer = new CountDownTimer(millis, 200) {
            @Override
            public void onTick(long millisUntilFinished) {
                idle = true;
                invalidate();
            }

            @Override
            public void onFinish() {
                // Keeps the playhead where it stopped, sends onStop through stopAnimation, then
                // notifies the finish listener.
                stopAnimation(false);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        };
        animTimer.start();
    }

    SeekTouchListener finishListener;

    public void setFinishListener(SeekTouchListener p_finishListener) {
        this.finishListener = p_finishListener;
    }

    public interface SeekTouchListener {
        void onFinish();
    }

    /**
     * Leaves offset in place, so playAnimation resumes from the paused position.
     */
    public void pauseAnimation() {
        if (animTimer != null) {
            animStep = 0.0;
            animTimer.cancel();
            animTimer = null;
        }
    }

    public void playAnimation() {
        startAnimation();
    }

    public void resetIdle() {
        idle = true;
    }

    /**
     * Unlike stopAnimation, this rewinds the playhead and sends no onStop.
     */
    public void cancelAnimation() {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        offset = 0;
        invalidate();
    }

    /**
     * resetView decides whether the playhead returns to the selection start. onStop is sent even
     * when no timer was running.
     */
    public void stopAnimation(boolean resetView) {
        if (animTimer != null) {
            animTimer.cancel();
            animTimer = null;
        }
        if (resetView) {
            offset = 0;
        }
        if (listener != null) {
            listener.onStop();
        }
        invalidate();
    }

    private CountDownTimer animTimer;

    /**
     * Moves the pressed thumb to the fraction under the tracked pointer, keeping at least
     * minInterval between the thumbs before the setters clamp to [0,1]. Example: maxSelected 0.5,
     * minInterval 0.02 and the pointer at 0.49 put the min thumb at 0.48. The max thumb moves only
     * in range mode.
     */
    private final void moveThumb(MotionEvent event) {
        final int pointerIndex = event.findPointerIndex(pointerId);
        float x = event.getX(pointerIndex);
        if (PressedThumb.MIN.equals(this.pressedThumb)) {
            double value = pixelToFraction(x);
            if (this.maxSelected - value < this.getMinInterval()) {
                value = this.maxSelected - this.getMinInterval();
            }
            leftActive = true;
            this.setMinFraction(value);
        } else if (PressedThumb.MAX.equals(this.pressedThumb)) {
            if (rangeMode) {
                double value = pixelToFraction(x);
                if (value - this.minSelected < this.getMinInterval()) {
                    value = this.minSelected + this.getMinInterval();
                }
                leftActive = false;
                this.setMaxFraction(value);
            }
        }
    }

    private void disallowParentIntercept() {
        if (this.getParent() != null) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void beginDrag() {
        this.dragging = true;
    }

    void endDrag() {
        this.dragging = false;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec
                .getSize(widthMeasureSpec) : this.defaultSize;
        int height = getMeasuredImageHeight();
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        // 控件的长宽
        setMeasuredDimension(widthSize, (int) getResources().getDimension(R.dimen.rangeseekbar_height));
    }

    private int getMeasuredImageHeight() {
        int i_height = 0;
        if (leftThumbBitmap != null) {
            i_height = leftThumbBitmap.getHeight();
        }
        return i_height;
    }

    /**
     * Playhead value as displayFraction times maxDouble, e.g. 0.3 × 10000 = 3000. This matches
     * fractionToValue only when the range starts at 0.
     */
    public long getCurrentValue() {
        return (long) (displayFraction * maxDouble);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int trackTop;
        if (isSide) {
            trackTop = getHeight() / 2;
        } else {
            trackTop = getHeight() - halfStateWidth - 2;
        }
        //水平轨道的长宽高
        this.trackBounds.set(padding, trackTop, getWidth() - padding, trackTop + 4);
    }

    private float thumbInset;
    private final RectF tempRect = new RectF();

    private float halfThumbWidth;
    private float thumbWidth;
    private Bitmap leftThumbBitmap;
    private Bitmap rightThumb;
    private Bitmap thumbBitmap;
    /**
     * Half the state_width dimension, read when the view is constructed; onLayout uses it to place
     * the track.
     */
    private int halfStateWidth = getResources().getDimensionPixelSize(R.dimen.state_width) / 2;
    private String leftLabel;
    private String rightLabel;
    public boolean initialized;
    private int textHeight;
    private RectF trackBounds = new RectF();
    private Paint textPaint = new Paint();
    private Paint hintPaint = new Paint();
    private int maxBitmapWidth;
    private float minGap;

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setAntiAlias(true);
        this.tempRect.set(this.trackBounds);

        paint.setColor(normalColor);
        canvas.drawRect(this.tempRect, this.paint);
        //间条
        if (rangeMode) {
            this.tempRect.left = this.fractionToPixel(this.minSelected);
        } else {
            this.tempRect.left = this.fractionToPixel(0);
        }
        this.tempRect.right = this.fractionToPixel(this.maxSelected);
        paint.setColor(betweenColor);
        canvas.drawRect(this.tempRect, this.paint);
        //进度
        if (rangeMode) {
            this.tempRect.left = this.fractionToPixel(this.minSelected);
        } else {
            this.tempRect.left = this.fractionToPixel(0);
        }
        this.tempRect.right = this.fractionToPixel(minSelected + offset);
        paint.setColor(progressColor);
        canvas.drawRect(this.tempRect, this.paint);
        // Stepping stops once the playhead passes the selection end; the timer itself runs until
        // its time is up.
        if (animTimer != null) {
            if (displayFraction <= maxSelected) {
                offset += animStep;
            }
        }
        displayFraction = minSelected + offset;

        // In range mode the left label shows the selection start; otherwise it shows the playhead
        // time.
        if (rangeMode) {
            leftLabel = TimeFormatter.format(((Long) getSelectedMin()).longValue());
        } else {
            leftLabel = TimeFormatter.format(getCurrentValue());
        }
        if (getSelectedMax() != null) {
            rightLabel = TimeFormatter.format(((Long) getSelectedMax()).longValue());
        }

        // While idle, plain labelled thumbs are drawn at the selection bounds in range mode, or at
        // the playhead otherwise.
        if (idle) {
            updateLeftThumb();
            if (rangeMode) {
                drawThumb(leftThumbBitmap, this.fractionToPixel(minSelected), canvas);
                updateRightThumb();
                drawThumb(rightThumb, this.fractionToPixel(maxSelected), canvas);
            } else {
                drawThumb(leftThumbBitmap, this.fractionToPixel(displayFraction), canvas);
            }
        } else {
            float mTextHeight = (tempRect.bottom + tempRect.top - thumbBitmap
                    .getHeight()) / 2 - hintBitmap.getHeight(); // 预留title高度
            // During a touch the thumb being moved gets the selected-style bitmap. The left thumb
            // sits at the progress end, which equals minSelected because moves reset offset.
            if (leftActive) {

                updateLeftThumbSide();
                canvas.drawBitmap(leftThumbBitmap, tempRect.right - halfThumbWidth,
                        (tempRect.bottom + tempRect.top - leftThumbBitmap.getHeight()) / 2, paint);
                if (rangeMode == true) {
                    updateRightThumb();
                    drawThumb(rightThumb, this.fractionToPixel(maxSelected), canvas);
                }
            } else {
                if (rangeMode) {
                    updateLeftThumb();
                    drawThumb(leftThumbBitmap, this.fractionToPixel(displayFraction), canvas);
                    updateRightThumbSide();
                    canvas.drawBitmap(rightThumb,
                            this.fractionToPixel(maxSelected)
                                    - halfThumbWidth,
                            (tempRect.bottom + tempRect.top - leftThumbBitmap.getHeight())
                                    / 2, paint);
                }
            }
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", this.minSelected);
        bundle.putDouble("MAX", this.maxSelected);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        this.minSelected = bundle.getDouble("MIN");
        this.maxSelected = bundle.getDouble("MAX");
    }

    /**
     * Centres the bitmap horizontally on screenCoord and vertically on tempRect, so taller
     * labelled bitmaps reach equally above and below the track.
     */
    private void drawThumb(Bitmap thumb, float screenCoord, Canvas canvas) {
        if (thumb != null) {
            canvas.drawBitmap(thumb, screenCoord - this.halfThumbWidth,
                    (this.tempRect.bottom + this.tempRect.top - thumb.getHeight()) / 2, this.paint);
            System.gc();
        }
    }

    private void updateLeftThumb() {
        this.leftThumbBitmap = createThumbLabelBitmap(leftLabel);
        System.gc();
    }

    private void updateRightThumb() {
        this.rightThumb = createThumbLabelBitmap(rightLabel);
        System.gc();
    }

    private void updateLeftThumbSide() {
        this.leftThumbBitmap = createSelectedLabelBitmap(leftLabel);
        System.gc();
    }

    private void updateRightThumbSide() {
        this.rightThumb = createSelectedLabelBitmap(rightLabel);
        System.gc();
    }

    /**
     * Builds a new thumb bitmap on each call. In side mode it holds just the thumb; otherwise it
     * is 45 px taller, with the label centred at baseline 30 above a thumb drawn from y 25.
     * Returns null if init has not decoded the thumb yet, and drawThumb then draws nothing.
     */
    private Bitmap createThumbLabelBitmap(String s) {
        Bitmap bitmap = null;
        if (this.thumbBitmap == null) {
            return bitmap;
        }
        if (isSide) {
            bitmap = Bitmap.createBitmap(this.thumbBitmap.getWidth(),
                    this.thumbBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(this.thumbBitmap.getWidth(),
                    this.thumbBitmap.getHeight() + 45, Bitmap.Config.ARGB_8888);
        }

        if (bitmap == null) {
            return bitmap;
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        if (isSide) {
            bitmapCanvas.drawBitmap(
                    this.thumbBitmap,
                    0,
                    0,
                    paint);
        } else {
            bitmapCanvas.drawText(s, bitmap.getWidth() / 2, 30, textPaint);
            bitmapCanvas.drawBitmap(
                    this.thumbBitmap,
                    0,
                    25,
                    paint);
        }

        bitmapCanvas.save(Canvas.ALL_SAVE_FLAG);
        bitmapCanvas.restore();
        return bitmap;
    }

    /**
     * Same layout as createThumbLabelBitmap, except the thumb and label are centred on
     * maxBitmapWidth rather than on the thumb width. It has no null check, so init must have run.
     */
    private Bitmap createSelectedLabelBitmap(String s) {
        Bitmap bitmap;
        if (isSide) {
            bitmap = Bitmap.createBitmap(this.thumbBitmap.getWidth(),
                    this.thumbBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(this.thumbBitmap.getWidth(),
                    this.thumbBitmap.getHeight() + 45, Bitmap.Config.ARGB_8888);
        }
        Canvas bitmapCanvas = new Canvas(bitmap);

        if (isSide) {
            bitmapCanvas.drawBitmap(
                    this.thumbBitmap,
                    (this.maxBitmapWidth - this.thumbBitmap.getWidth()) / 2,
                    0,
                    paint);
        } else {
            bitmapCanvas.drawText(s, this.maxBitmapWidth / 2, 30, this.textPaint);
            bitmapCanvas.drawBitmap(
                    this.thumbBitmap,
                    (this.maxBitmapWidth - this.thumbBitmap.getWidth()) / 2,
                    25,
                    this.paint);
        }

        bitmapCanvas.save(Canvas.ALL_SAVE_FLAG);
        bitmapCanvas.restore();
        return bitmap;
    }

    /**
     * Without range mode, only the playhead thumb at minSelected + offset can be grabbed. When
     * both thumbs are hit, a touch in the right half of the view takes the min thumb and one in
     * the left half takes the max thumb, so overlapping thumbs at either end give the one that
     * still has room to move.
     */
    private PressedThumb getPressedThumb(float touchX, float touchY) {
        PressedThumb areaTouch = null;
        boolean touchLeftThumb = this.isThumbHit(touchY, touchX,
                rangeMode ? this.minSelected : this.minSelected + offset);
        if (rangeMode) {
            boolean touchRightThumb = this.isThumbHit(touchY, touchX,
                    this.maxSelected);
            if (touchLeftThumb && touchRightThumb) {
                if (touchX / this.getWidth() > 0.5f) {
                    areaTouch = PressedThumb.MIN;
                } else {
                    areaTouch = PressedThumb.MAX;
                }

            } else if (touchLeftThumb) {
                areaTouch = PressedThumb.MIN;
            } else if (touchRightThumb) {
                areaTouch = PressedThumb.MAX;
            }
        } else {
            if (touchLeftThumb) {
                areaTouch = PressedThumb.MIN;
            }
        }

        return areaTouch;

    }

    /**
     * A hit lies within half a thumb width of the thumb centre horizontally, and less than 35 px
     * from the track's middle line vertically.
     */
    private boolean isThumbHit(float touchY, float touchX, double p_thumbPos) {
        return Math.abs(touchX - this.fractionToPixel(p_thumbPos)) <= halfThumbWidth && Math
                .abs(touchY - (this.trackBounds.top + this.trackBounds.height() / 2)) < 35;
    }

    /**
     * Clamps into [0, maxSelected], also bounded by [0,1]; e.g. 1.2 with maxSelected 0.8 gives
     * 0.8.
     */
    public void setMinFraction(double p_fraction) {
        this.minSelected = Math.max(0, Math.min(1, Math.min(p_fraction, this.maxSelected)));
        invalidate();
    }

    /**
     * Clamps into [minSelected, 1]; e.g. -0.1 with minSelected 0.2 gives 0.2.
     */
    public void setMaxFraction(double p_fraction) {
        this.maxSelected = Math.max(0, Math.min(1, Math.max(p_fraction, this.minSelected)));
        invalidate();
    }

    /**
     * Maps the fraction linearly onto the range and converts the result to the range's number
     * type; e.g. 0.25 over 0..10000 gives 2500. Returns null until setRange has set numberType.
     */
    private T fractionToValue(double p_fraction) {
        return this.numberType != null ? (T) this.numberType.convert(this.minDouble + (this.maxDouble - this.minDouble) * p_fraction) : null;
    }

    /**
     * Inverse of fractionToValue and not clamped, so a value above maxDouble gives more than 1. An
     * empty range gives 0.
     */
    private double valueToFraction(T p_value) {
        return 0 != this.maxDouble - this.minDouble ? (p_value.doubleValue() - this.minDouble) / (this.maxDouble - this.minDouble) : 0;
    }

    /**
     * Example: width 500, padding 20 and fraction 0.5 give 20 + 460 × 0.5 = 250.
     */
    private float fractionToPixel(double p_fraction) {
        return (float) (this.padding + (this.getWidth() - 2 * this.padding) * p_fraction);
    }

    /**
     * Inverse of fractionToPixel, clamped to [0,1]. A view no wider than both insets returns 0
     * instead of dividing by zero or by a negative width.
     */
    private double pixelToFraction(float p_pixel) {
        int totalWidth = this.getWidth();
        return totalWidth <= (2 * this.padding) ? 0 : Math.min(1.0D, Math.max(0D, (p_pixel - this.padding) / (totalWidth - 2 * this.padding)));
    }

    public double getMinInterval() {
        return this.minInterval;
    }

    public void enableRangeMode() {
        this.rangeMode = true;
    }

    private static enum NumberType {
        LONG,
        DOUBLE,
        INTEGER,
        FLOAT,
        SHORT,
        BYTE,
        BIG_DECIMAL;

        private NumberType() {
        }

        /**
         * Chosen from the value's runtime class; any other Number subclass is rejected with
         * IllegalArgumentException.
         */
        public static <E extends Number> NumberType forNumber(E p_value) {
            if (p_value instanceof Long) {
                return LONG;
            } else if (p_value instanceof Double) {
                return DOUBLE;
            } else if (p_value instanceof Integer) {
                return INTEGER;
            } else if (p_value instanceof Float) {
                return FLOAT;
            } else if (p_value instanceof Short) {
                return SHORT;
            } else if (p_value instanceof Byte) {
                return BYTE;
            } else if (p_value instanceof BigDecimal) {
                return BIG_DECIMAL;
            }
            throw new IllegalArgumentException("Number class '" + p_value.getClass().getName()
                    + "' is not supported");
        }

        /**
         * Integral types truncate toward zero. SHORT and BYTE narrow through int, so out-of-range
         * values wrap. BIG_DECIMAL keeps the exact binary value of the double.
         */
        public Number convert(double p_value) {
            Object convertValue = null;
            switch (this) {
                case LONG:
                    convertValue = (long) p_value;
                    break;
                case DOUBLE:
                    convertValue = p_value;
                    break;
                case INTEGER:
                    convertValue = (int) p_value;
                    break;
                case FLOAT:
                    convertValue = (float) p_value;
                    break;
                case SHORT:
                    convertValue = (short) (int) p_value;
                    break;
                case BYTE:
                    convertValue = (byte) (int) p_value;
                    break;
                case BIG_DECIMAL:
                    convertValue = new BigDecimal(p_value);
                    break;
                default:
                    throw new InstantiationError("can't convert " + this + " to a Number object");
            }
            return (Number) convertValue;
        }
    }

    /**
     * The thumb a gesture holds; a null pressedThumb means none.
     */
    private static enum PressedThumb {
        MIN,
        MAX;  //最大、最小

    }

    public static int defaultColor = Color.GRAY;
}
