/*
 * Draws a horizontal ruler of 1901 thin segments that covers the values 16 to 35 in hundredths,
 * and maps between x positions and those values. onSizeChanged rebuilds the segment list from the
 * current height, so select and positionToX only work after layout; select reads element 0 even
 * when the list is empty. select turns a touch x into a scale between startOffset and rangeWidth
 * plus the segment's value, and positionToX maps a scale back to a segment's centre x. Only the
 * integer ticks and the ticks at hundredths 33 and 67 are painted; the rest exist for hit testing.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class SizePicker extends View {
    // slider value at the left end
    private final float startOffset = .3f;
    // slider value at the right end
    private final float rangeWidth = 3.5f;
    private Paint paint = new Paint();
    /**
     * Ordered left to right; index k holds 16 + k/100 (integer division) + (k%100)/100, so index
     * 950 holds 25.5.
     */
    private ArrayList<Segment> segments = new ArrayList<Segment>();
    private final int tickWidth = 5;

    private final int minValue = 16, maxValue = 35;
    private final int step = 1;
    private final int segmentCount = 100;
    /**
     * Index into segments of the current selection; a touch that misses every segment keeps it.
     */
    private int selectedIndex = 0;


    public SizePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SizePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SizePicker(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#6B6A70"));
    }

    private void buildSegments() {
        segments.clear();
        // 16--35, 每个整数值分为100段; 整数刻度较高，33与67处的刻度较宽
        int top = getHeight() - 150, top2 = getHeight() - 100;
        int left = 0, right;
        for (int i = minValue; i <= maxValue; i += step) {
            for (int j = 0; j < segmentCount; j++) {
                if (j == 0) {
                    // For 35 the inner loop ends after its single tick, so the ruler stops at
                    // 35.00 and each of the 19 earlier integers owns exactly 100 segments.
                    if (i == 35) {
                        j = 100;
                    }
                    right = left + tickWidth;
                    segments.add(new Segment(new Rect(left, top, right, getHeight()), i));
                } else {
                    right = left + ((j == 33 || j == 67) ? tickWidth : (tickWidth - 2));
                    segments.add(new Segment(new Rect(left, top2, right, getHeight()), i + j * 1.0d / segmentCount));
                }
                // Segments abut, so each integer takes 5 + 5 + 5 + 97 × 3 = 306 px and the whole
                // ruler takes 19 × 306 + 5 = 5819 px.
                left = right;
            }
        }
    }

    /**
     * Repeats the width arithmetic of buildSegments without needing a height, so it returns 5819
     * even before layout.
     */
    public int totalWidth() {
        int left = 0;
        for (int i = minValue; i <= maxValue; i++) {
            for (int j = 0; j < segmentCount; j++) {
                left += j == 0 ? tickWidth : (j == 33 || j == 67 ? (tickWidth) : (tickWidth - 2));
                if (j == 0) {
                    if (i == 35) {
                        j = 100;
                    }
                }
            }
        }
        return left;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildSegments();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        int m = segments.size();
        for (int id = 0; id < m; id++) {
            // Every integer block has exactly 100 entries, so id % 100 equals the hundredths step;
            // the final 35 tick at id 1900 counts as step 0 and is drawn.
            if (id % segmentCount == 0 || id % segmentCount == 33 || id % segmentCount == 67)
                canvas.drawRect(segments.get(id).bounds, paint);
        }
    }

    public double[] select(int position) {
        int x = position;
        if (x > 0) {
            int m = segments.size(), idx = 0;
            for (int i = 0; i < m; i++) {
                Segment segment = segments.get(i);
                Rect b = segment.bounds;
                // idx is still 0 during the scan, so this is a plain inclusive hit test; on a
                // shared edge the left segment wins.
                if (b.left - idx <= x && x <= b.right + idx) {
                    idx = i;
                    break;
                }
            }
            // A miss leaves idx at 0, and so does a hit on segment 0; in both cases the previous
            // selection is kept.
            if (selectedIndex != idx && idx != 0) {
                selectedIndex = idx;
            }
        } else selectedIndex = 0;
        // With 1901 segments and index 950, the scale is 0.3 + 3.2 × 950 / 1901 ≈ 1.90 and the
        // value is 25.5.
        return new double[]{startOffset + (double) (rangeWidth - startOffset) * ((selectedIndex + 0.0d) / segments.size()), segments.get(selectedIndex).value};
    }

    public int positionToX(float value) {
        int size = segments.size();
        // Inverse of the scale in select: 1.9 gives 1.6 / (3.2 / 1901) = 950.5, truncated to 950,
        // whose centre x is 2909.
        int position = (int) ((value - startOffset) / ((rangeWidth - startOffset) / size));
        if (position < size - 1) {
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    return segments.get(i).bounds.centerX();
                }
            }
            // Reached only for a negative position, that is, for a value below startOffset.
            return 0;
        }
        // Values at or past the last segment pin to the view's right edge.
        return getWidth();
    }

    private class Segment {
        Rect bounds;
        double value;

        public Segment(Rect bounds, double value) {
            super();
            this.bounds = bounds;
            this.value = value;
        }
    }
}
