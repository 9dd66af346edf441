/*
 * Paints a thin red column over the full view height, placed by the display width read once from
 * CoreUtils rather than by the view's own width.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.rd.lib.utils.CoreUtils;

// 在屏幕水平中心绘制一条红色竖线
public class SplitLineView extends View {
    private Paint linePaint = new Paint();
    private DisplayMetrics metrics;

    public SplitLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.RED);
        metrics = CoreUtils.getMetrics();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // On a 1080 px display, line is 539 and the rect spans 540..541, one pixel wide; a 1081 px
        // display gives 540..542.
        int line = (metrics.widthPixels / 2) - 1;
        canvas.drawRect(new Rect(metrics.widthPixels / 2, 0, metrics.widthPixels - line, getHeight()), linePaint);
    }
}
