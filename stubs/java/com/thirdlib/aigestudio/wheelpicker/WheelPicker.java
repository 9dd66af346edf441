// Stand-in for AigeStudio's WheelPicker (repackaged as com.thirdlib.aigestudio), which is not served: a small working wheel with the members the app calls.
package com.thirdlib.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items. The selected item sits in the middle row; dragging moves the
 * wheel by whole rows and a tap on a row above or below moves it there. When the selection
 * changes through a touch, the listener gets the picker, the item and its position.
 */
public class WheelPicker extends View {

    /**
     * Fixed at five rows in this stub, while the library lets the visible item count be set.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List data = new ArrayList();
    private int selectedPosition;
    private OnItemSelectedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private float downY;
    private float offsetY;
    private final int touchSlop;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is fixed at 16sp, and this stub does not read the library's own XML attributes
        // for text size, colours and more.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (textSize * 2);
        touchSlop = itemHeight / 4;
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList() : data;
        if (selectedPosition >= this.data.size()) {
            selectedPosition = Math.max(0, this.data.size() - 1);
        }
        invalidate();
    }

    public List getData() {
        return data;
    }

    /**
     * Moves the wheel without telling the listener. Positions outside the data are ignored.
     */
    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        selectedPosition = position;
        offsetY = 0;
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        // Width is only the minimum or the parent's spec, so wrap_content can measure to zero
        // width here, while the library measures its widest item text.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float baseline = (paint.descent() + paint.ascent()) / 2f;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selectedPosition) * itemHeight + offsetY;
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean current = i == selectedPosition && Math.abs(offsetY) < itemHeight / 2f;
            paint.setColor(current ? Color.WHITE : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), centerX, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                offsetY = 0;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offsetY = event.getY() - downY;
                invalidate();
                return true;
            // On release the wheel snaps straight to a whole row with no fling, unlike the
            // library, which keeps scrolling with the finger's velocity.
            case MotionEvent.ACTION_UP:
                int target;
                if (Math.abs(offsetY) < touchSlop) {
                    // A tap: the row under the finger becomes the selection.
                    target = selectedPosition + Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                } else {
                    target = selectedPosition - Math.round(offsetY / itemHeight);
                }
                offsetY = 0;
                select(Math.max(0, Math.min(data.size() - 1, target)));
                performClick();
                return true;
            case MotionEvent.ACTION_CANCEL:
                offsetY = 0;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int position) {
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }
}
