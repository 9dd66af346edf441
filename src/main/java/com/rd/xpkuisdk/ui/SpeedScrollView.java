/*
 * Provides a horizontally draggable speed selector whose whole view slides inside its parent and
 * settles on one of several stop rectangles. Touch handling moves the view with layout while
 * snapEnabled is briefly cleared, then on release picks a stop with updateSelection, snaps to it
 * and reports the speed to the listener. Because layout is overridden to refuse any position other
 * than the selected stop, every intentional move must clear snapEnabled around its layout call.
 * onDraw paints the label for selectedIndex, plus a black highlight while pressed.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.rd.xpkuisdk.R;

public class SpeedScrollView extends View {
    private Paint highlightPaint = new Paint();
    private Paint trackPaint = new Paint();
    private Paint textPaint = new Paint();

    private Rect highlightRect;
    private Rect limitRect = new Rect(0, 0, 0, 0);
    private Rect innerRect;
    private String[] labels;
    private Rect[] stopRects;// 滑块位置
    /**
     * Indexes both labels and stopRects, so it must stay within both arrays.
     */
    private int selectedIndex;
    /**
     * Tolerance in pixels that widens each stop rectangle when deciding which stop the view sits
     * in.
     */
    private int margin;
    private boolean pressed = false;
    /**
     * -1 means no ACTION_DOWN has been seen yet, so drags are ignored until one arrives.
     */
    private float downX = -1;
    private boolean snapEnabled = true; // 为false时，就不先停至下一个位置

    // 滑块的回调函数，
    public interface SpeedListener {
        void onSpeedChanged(boolean reload, float newScale);
    }

    private SpeedListener listener;

    public SpeedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        highlightPaint.setAntiAlias(true);
        highlightPaint.setColor(getResources().getColor(R.color.black));

        trackPaint.setColor(getResources().getColor(R.color.white));

        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.white));
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.text_size_30));
    }

    public SpeedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!limitRect.isEmpty()) {
            if (pressed) {
                // 选中时所显示的，撑大的矩形
                canvas.drawRect(highlightRect, highlightPaint);
            }
            // 通常所显示矩形
            canvas.drawRect(innerRect, trackPaint);
            // 矩形正中间的文字
            int textWidth = (int) textPaint.measureText(labels[selectedIndex]);//in pixels

            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            int x = innerRect.left + (innerRect.width() - textWidth) / 2;
            // Puts the baseline half the ascent below the vertical centre, minus the descent; with
            // a centre of 50, ascent -28 and descent 7, y = 50 + 14 - 7 = 57.
            int y = (int) (innerRect.top + innerRect.height() / 2 + Math.abs(metrics.ascent) / 2)
                    - (int) Math.abs(metrics.descent);
            canvas.drawText(labels[selectedIndex], x, y, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //按下时显示的撑大矩形
        highlightRect = new Rect(0, 0, right - left, bottom - top);
        // 正常显示的矩形, 四边缩进5
        innerRect = new Rect(5, 5, right - left - 5, bottom - top - 5);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                pressed = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 当缩放滑块被放开时，若现有滑块未定在刻度上，则会重定于新刻度
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                invalidate();
                updateSelection(getLeft(), getTop(), getRight(), getBottom(), true, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 当按住缩放键并滑动时，会进入此处
                if (downX != -1) {
                    // Adds the finger's travel since the press to the view's current left edge in
                    // the parent.
                    int left = (int) (event.getX() - downX + getLeft());
                    int right = getWidth() + left;
                    // 防止滑块滑出有效区域
                    left = Math.max(left, 0);
                    left = Math.max(left, limitRect.left - 40);
                    right = Math.max(getWidth(), right);
                    right = Math.min(right, limitRect.right + 40);

                    // 此处做个最大边缘判定
                    left = right - getWidth();
                    // Clearing the flag lets the drag position through the layout override below.
                    snapEnabled = false;
                    layout(left, getTop(), right, getBottom());
                    snapEnabled = true;
                    // 此处并不真正调用 snapToSelected,直到手放开为止
                    updateSelection(getLeft(), getTop(), getRight(), getBottom(), false, true);
                    invalidate();
                }
                break;
        }
        return true;
    }

    /**
     * 根据滑块位置更新选中的停靠点
     *
     * @param snap      决定是否跳到选中的停靠点
     * @param callback  回调时传给监听器的参数
     */
    private void updateSelection(int newLeft,
                                 int newTop,
                                 int newRight,
                                 int newBottom,
                                 boolean snap,
                                 boolean callback) {
        // Nothing to select until stop rectangles exist.
        if (stopRects == null)
            return;
        for (int i = 0; i < stopRects.length; i++) {
            Rect rect = stopRects[i];
            // 当前滑块处于第i个停靠点范围内，则选它
            if (newLeft >= rect.left - margin && newRight < rect.right + margin) {
                selectedIndex = i;
                break;
            }
        }
        if (snap)
            snapToSelected(callback);
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Positions are only filtered while snapping is on and stops exist; the editor preview and
        // snapEnabled-false moves go straight through.
        if (!snapEnabled || isInEditMode() || stopRects == null) {
            super.layout(left, top, right, bottom);
            return;
        }

        final Rect newRect = new Rect(left, top, right, bottom);
        final Rect oldRect = stopRects[selectedIndex];
        // Any other requested position, including a relayout by the parent, is dropped, so the
        // view stays on the selected stop.
        if (oldRect.equals(newRect)) {
            super.layout(left, top, right, bottom);
        }
    }

    private void snapToSelected(boolean callback) {
        final Rect to = stopRects[selectedIndex];
        // Cleared so the target position passes the layout override unchanged.
        snapEnabled = false;
        layout(to.left, to.top, to.right, to.bottom);
        snapEnabled = true;

        if (listener != null) {
            // Passes the caller's callback flag through as the reload argument.
            listener.onSpeedChanged(callback, getSpeed());
        }
    }

    public float getSpeed() {
        // Maps index 0 to 0.25, 1 to 0.5, 3 to 2 and 4 to 4; index 2 and any other index give 1.
        return selectedIndex == 0 ? 0.25f : (selectedIndex == 1 ? 0.5f : (selectedIndex == 3 ? 2f : (selectedIndex == 4 ? 4f : 1)));
    }
}
