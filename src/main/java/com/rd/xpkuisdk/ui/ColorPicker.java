/*
 * A swatch index maps to a colour through colorAt, which shifts everything by one when the leading
 * transparent option is on. count, colorAt and the selection index therefore all depend on
 * optionEnabled, and changing it resets the selection. The strip's long axis is split into equal
 * cells, and that one cell size is used both to draw the swatches and to map a touch back to an
 * index.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of colour swatches (a row, or a column in landscape). Touching a swatch selects it and
 * reports its colour while the finger moves over the strip (down = true) and once more when it
 * is lifted (down = false). The optional first swatch (option) is "no colour" (transparent).
 */
public class ColorPicker extends View {

    /**
     * Colour callbacks; implementers override the form they use. Pickers report both: the colour
     * with the finger state, and the colour with its opacity in percent.
     */
    public interface ColorChangeListener {
        default void onColorChanged(int color, boolean down) {
        }

        /**
         * From this class the alpha is always 100.
         */
        default void onColorChanged(int color, int alpha) {
        }
    }

    /**
     * The palette, as opaque ARGB values. When the option is on, these sit at indices 1 to 12.
     */
    static final int[] COLORS = {0xffffffff, 0xff000000, 0xffe60012, 0xffff7f00, 0xfffff100,
            0xff8fc31f, 0xff009944, 0xff00a0e9, 0xff1d2088, 0xff920783, 0xffe4007f, 0xff7f7f7f};

    private ColorChangeListener listener;
    private boolean landscape = false;
    private boolean optionEnabled = true;
    /**
     * -1 means no swatch is selected. Otherwise it is an index in the current count() range, which
     * includes the option slot.
     */
    private int selected = -1;
    private final Paint swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ColorPicker(Context context) {
        this(context, null);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xffff7f00);
    }

    public void setColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setLandscape(boolean landscape) {
        this.landscape = landscape;
        requestLayout();
        invalidate();
    }

    /**
     * Shows or hides the leading "no colour" swatch.
     */
    public void setOptionEnabled(boolean enabled) {
        this.optionEnabled = enabled;
        // The indices shift by one when the option toggles, so the old index would point at a
        // different colour.
        selected = -1;
        invalidate();
    }

    /**
     * Matches on the exact ARGB value. A colour that is not in the strip, or transparent while the
     * option is off, leaves nothing selected.
     */
    public void setSelectedColor(int color) {
        selected = -1;
        for (int i = 0; i < count(); i++) {
            if (colorAt(i) == color) {
                selected = i;
                break;
            }
        }
        invalidate();
    }

    public void resetSelection() {
        selected = -1;
        invalidate();
    }

    int getSelectedColor() {
        // With nothing selected this returns the first palette colour, not transparent.
        return selected == -1 ? COLORS[0] : colorAt(selected);
    }

    private int count() {
        return COLORS.length + (optionEnabled ? 1 : 0);
    }

    private int colorAt(int index) {
        if (optionEnabled) {
            // Index 0 is transparent (0). Every later index reads one place back in COLORS, e.g.
            // index 3 gives COLORS[2].
            return index == 0 ? 0 : COLORS[index - 1];
        }
        return COLORS[index];
    }

    private float cell() {
        int length = landscape ? getHeight() - getPaddingTop() - getPaddingBottom()
                : getWidth() - getPaddingLeft() - getPaddingRight();
        // An equal share of the inner length, e.g. 468 px across 13 swatches gives 36 px cells.
        return length / (float) count();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each swatch asks for 36 dp. The short side resolves to that size. The long side asks for
        // count times it, but takes the parent's size whenever the spec gives one.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        if (landscape) {
            setMeasuredDimension(resolveSize(size, widthMeasureSpec),
                    getDefaultSize(size * count(), heightMeasureSpec));
        } else {
            setMeasuredDimension(getDefaultSize(size * count(), widthMeasureSpec),
                    resolveSize(size, heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float c = cell();
        // A 12% inset on each side leaves a gap between neighbouring swatches.
        float inset = c * 0.12f;
        for (int i = 0; i < count(); i++) {
            if (landscape) {
                float top = getPaddingTop() + i * c;
                rect.set(getPaddingLeft() + inset, top + inset, getWidth() - getPaddingRight() - inset, top + c - inset);
            } else {
                float left = getPaddingLeft() + i * c;
                rect.set(left + inset, getPaddingTop() + inset, left + c - inset, getHeight() - getPaddingBottom() - inset);
            }
            int color = colorAt(i);
            // Transparent can only be the option slot.
            if (color == 0) {
                // "No colour": a crossed-out frame.
                swatchPaint.setColor(0xffcccccc);
                swatchPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(rect, swatchPaint);
                canvas.drawLine(rect.left, rect.bottom, rect.right, rect.top, swatchPaint);
                // Set back to FILL because swatchPaint is shared across iterations and the next
                // swatch is filled.
                swatchPaint.setStyle(Paint.Style.FILL);
            } else {
                swatchPaint.setColor(color);
                canvas.drawRect(rect, swatchPaint);
            }
            if (i == selected) {
                canvas.drawRect(rect, framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float pos = landscape ? event.getY() - getPaddingTop() : event.getX() - getPaddingLeft();
        // Clamped, so a finger dragged past either end still maps to the first or last swatch.
        // E.g. pos 100 with 36 px cells gives index 2.
        int index = Math.max(0, Math.min(count() - 1, (int) (pos / cell())));
        int action = event.getActionMasked();
        // A cancel reports nothing. Any swatch already passed over during the drag stays selected.
        if (action == MotionEvent.ACTION_CANCEL) {
            return true;
        }
        boolean down = action != MotionEvent.ACTION_UP;
        // During a drag, only a change of swatch is reported. The lift is always reported, even on
        // the same swatch, so listeners get one final down=false.
        if (index != selected || !down) {
            selected = index;
            invalidate();
            notifyColor(colorAt(index), down);
        }
        return true;
    }

    void notifyColor(int color, boolean down) {
        if (listener != null) {
            listener.onColorChanged(color, down);
            // Both callback forms fire on every report.
            listener.onColorChanged(color, 100);
        }
    }
}
