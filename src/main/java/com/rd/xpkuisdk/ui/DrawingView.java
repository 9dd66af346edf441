/*
 * Every finished stroke is kept with its own Path and Paint, and redraw replays the whole list
 * onto an offscreen ARGB layer. Undo and redo therefore just move entries between strokes and
 * undone, then replay. clear appends a marker entry that wipes the layer during replay, so undo
 * can bring the earlier strokes back. onDraw shows the layer plus the paint stroke still in
 * progress. Erase strokes are instead applied to the layer directly as the finger moves.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The doodle layer over the preview. The finger paints strokes with the current mosaic style (a
 * tiled picture) or, in erase mode, rubs strokes out. Strokes are kept so they can be undone and
 * redone; clear() removes them all (and can be undone as a whole). The layer is transparent where
 * nothing is painted, so its drawing cache is the doodle image.
 */
public class DrawingView extends View {

    private static class Stroke {
        final Path path;
        final Paint paint;
        /**
         * When true, path and paint are null and replay wipes the layer at this point.
         */
        final boolean clearAll;

        Stroke(Path path, Paint paint, boolean clearAll) {
            this.path = path;
            this.paint = paint;
            this.clearAll = clearAll;
        }
    }

    private final ArrayList<Stroke> strokes = new ArrayList<Stroke>();
    /**
     * The redo stack. Any new stroke or clear empties it.
     */
    private final ArrayList<Stroke> undone = new ArrayList<Stroke>();
    private Bitmap layer;
    private Canvas layerCanvas;
    private Path currentPath;
    private Paint currentPaint;
    private boolean erasing = false;
    private float strokeWidth;
    private Shader mosaicShader;
    private float lastX, lastY;

    public DrawingView(Context context) {
        this(context, null);
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The same width that setPaintWidth(0) gives.
        strokeWidth = 20;
    }

    /**
     * @param width the brush slider value (0 to 40); the brush is 20 px wider than it
     */
    public void setPaintWidth(int width) {
        // Negative values count as 0, e.g. 15 gives a 35 px brush. Only strokes started afterwards
        // use it, since each stroke keeps its own Paint.
        strokeWidth = 20 + Math.max(0, width);
    }

    /**
     * Paints from now on with the picture of the given drawable, tiled.
     */
    public void setMosaicStyle(int drawableId) {
        // The shader is shared by all later strokes. If the resource fails to decode, painting
        // falls back to plain grey.
        Bitmap tile = BitmapFactory.decodeResource(getResources(), drawableId);
        mosaicShader = tile == null ? null : new BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    }

    public void paintMode() {
        erasing = false;
    }

    public void eraseMode() {
        erasing = true;
    }

    public void clear() {
        // Nothing is recorded when there are no entries at all.
        if (!strokes.isEmpty()) {
            strokes.add(new Stroke(null, null, true));
            undone.clear();
            redraw();
        }
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // Undoing a clear marker brings back every stroke before it.
            undone.add(strokes.remove(strokes.size() - 1));
            redraw();
        }
    }

    public void redo() {
        if (!undone.isEmpty()) {
            strokes.add(undone.remove(undone.size() - 1));
            redraw();
        }
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        if (erasing) {
            // CLEAR makes the stroke's pixels in the layer transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (mosaicShader != null) {
            paint.setShader(mosaicShader);
        } else {
            // The fallback when no mosaic style is set.
            paint.setColor(Color.GRAY);
        }
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The layer is rebuilt only for a real size, since createBitmap rejects zero. All strokes
        // are replayed onto it unscaled.
        if (w > 0 && h > 0) {
            layer = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            layerCanvas = new Canvas(layer);
            redraw();
        }
    }

    private void redraw() {
        if (layerCanvas != null) {
            // A full replay from transparent, so the cost grows with the number of entries.
            layer.eraseColor(Color.TRANSPARENT);
            for (Stroke s : strokes) {
                if (s.clearAll) {
                    layer.eraseColor(Color.TRANSPARENT);
                } else {
                    layerCanvas.drawPath(s.path, s.paint);
                }
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentPath = new Path();
                currentPath.moveTo(x, y);
                currentPaint = newPaint();
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    // Curves to the midpoint, using the previous raw point as the control point,
                    // which smooths the line. E.g. from (0,0) a move to (10,0) ends the segment at
                    // (5,0).
                    currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    if (layerCanvas != null && erasing) {
                        // Erasing acts on the layer live, redrawing the whole path so far on each
                        // move. Painting is only previewed in onDraw until the finger lifts.
                        layerCanvas.drawPath(currentPath, currentPaint);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    currentPath.lineTo(x, y);
                    // A cancel commits the stroke the same way a lift does.
                    strokes.add(new Stroke(currentPath, currentPaint, false));
                    undone.clear();
                    if (layerCanvas != null) {
                        // Painted onto the layer once here. Later redraws replay it from the list.
                        layerCanvas.drawPath(currentPath, currentPaint);
                    }
                    currentPath = null;
                    invalidate();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (layer != null) {
            canvas.drawBitmap(layer, 0, 0, null);
        }
        // An erase stroke is not drawn here, because it already acts on the layer.
        if (currentPath != null && !erasing) {
            canvas.drawPath(currentPath, currentPaint);
        }
    }
}
