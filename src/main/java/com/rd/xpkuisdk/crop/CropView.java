/*
 * Draws and edits a crop rectangle inside an image rectangle, both in view pixels. setBounds sets
 * the image, the starting crop and an optional width/height ratio. On ACTION_DOWN, hit() turns the
 * touch into a mode. Each ACTION_MOVE past the touch slop passes the movement since the last event
 * to drag(), which moves or resizes the crop and keeps it inside the image. onDraw dims the image
 * outside the crop, outlines it and marks its corners. Listener calls bracket each drag, and a tap
 * without movement reports onPlayClick.
 */
package com.rd.xpkuisdk.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A crop frame over a picture shown underneath (the video preview). Everything is in this view's
 * pixels: the image rect is where the picture lies, the crop rect a part of it. The frame is moved
 * by dragging inside it and resized by dragging an edge or a corner; it never leaves the image
 * rect nor gets smaller than a minimum. Outside the frame the picture is dimmed. A tap without a
 * move reports onPlayClick; an optional preview bitmap (play/pause icon) is drawn at the centre.
 */
public class CropView extends View {

    public interface Listener {
        void onCropChanged();

        void onPlayClick();

        void onCropStart();

        void onCropEnd();
    }

    /**
     * The edge values are bit flags, so a corner combines two of them (LEFT|TOP = 6); MOVE is only
     * used alone.
     */
    private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();
    /**
     * The crop given to setBounds, clipped to the image; reset() returns to it.
     */
    private final RectF initialCrop = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * edgeSlop is how far from an edge a touch still grabs it; minSize is the smallest side an
     * edge drag allows.
     */
    private final float edgeSlop;
    private final float minSize;
    private final int touchSlop;
    private Listener listener;
    private Bitmap previewBitmap;
    private boolean cropEnabled = true;
    /**
     * 0 means a free frame; as a float, width / ratio in drag() is a float division.
     */
    private float ratio = 0;
    private int mode = NONE;
    private float downX, downY, lastX, lastY;
    /**
     * True once the finger has passed the touch slop; it decides between a drag and a tap.
     */
    private boolean moved;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // At density 2 this gives a 32 px grab band and an 80 px minimum side.
        edgeSlop = 16 * density;
        minSize = 40 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(0xffffffff);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    public void setCropListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * @param image where the picture lies
     * @param crop  the starting frame (reset() goes back to it)
     * @param ratio width / height the frame keeps while resized, or 0 for a free frame
     */
    public void setBounds(RectF image, RectF crop, int ratio) {
        imageRect.set(image);
        initialCrop.set(crop);
        // Trims the starting crop to the image so it never begins outside it.
        initialCrop.intersect(imageRect);
        this.ratio = ratio;
        cropRect.set(initialCrop);
        invalidate();
    }

    public void reset() {
        cropRect.set(initialCrop);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public RectF getImageRect() {
        return new RectF(imageRect);
    }

    public RectF getCropRect() {
        return new RectF(cropRect);
    }

    public void setCropRect(RectF rect) {
        cropRect.set(rect);
        clamp();
        invalidate();
    }

    public void setCropEnabled(boolean enabled) {
        this.cropEnabled = enabled;
        invalidate();
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        this.previewBitmap = bitmap;
        invalidate();
    }

    private void clamp() {
        // Shrinks the crop to fit the image, then shifts it inside. With an image 0..100 wide and
        // a crop at 90 of width 30: w = 30 and left = max(0, min(90, 70)) = 70, giving 70..100.
        float w = Math.min(cropRect.width(), imageRect.width());
        float h = Math.min(cropRect.height(), imageRect.height());
        float left = Math.max(imageRect.left, Math.min(cropRect.left, imageRect.right - w));
        float top = Math.max(imageRect.top, Math.min(cropRect.top, imageRect.bottom - h));
        cropRect.set(left, top, left + w, top + h);
    }

    private int hit(float x, float y) {
        int m = NONE;
        // An edge counts when the touch is within edgeSlop of it and within the frame's span plus
        // slop. Near a corner, two flags are set.
        boolean inY = y > cropRect.top - edgeSlop && y < cropRect.bottom + edgeSlop;
        boolean inX = x > cropRect.left - edgeSlop && x < cropRect.right + edgeSlop;
        if (inY && Math.abs(x - cropRect.left) < edgeSlop) m |= LEFT;
        if (inY && Math.abs(x - cropRect.right) < edgeSlop) m |= RIGHT;
        if (inX && Math.abs(y - cropRect.top) < edgeSlop) m |= TOP;
        if (inX && Math.abs(y - cropRect.bottom) < edgeSlop) m |= BOTTOM;
        // Edge grabs win over moving, so a touch inside the frame but near an edge resizes it.
        if (m == NONE && cropRect.contains(x, y)) m = MOVE;
        return m;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                moved = false;
                // With cropping off nothing is dragged, but a tap still reports onPlayClick.
                mode = cropEnabled ? hit(x, y) : NONE;
                if (mode != NONE && listener != null) {
                    listener.onCropStart();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Jitter under touchSlop is not a drag, so the frame does not move on a tap.
                if (!moved && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    moved = true;
                }
                if (moved && mode != NONE) {
                    // Passes only the movement since the previous event, so each step changes the
                    // frame from where it now is.
                    drag(x - lastX, y - lastY);
                    if (listener != null) {
                        listener.onCropChanged();
                    }
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode != NONE && listener != null) {
                    listener.onCropEnd();
                }
                // A tap is an UP with no movement, whatever mode it began in; CANCEL never counts
                // as one.
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
                    listener.onPlayClick();
                }
                mode = NONE;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void drag(float dx, float dy) {
        if (mode == MOVE) {
            cropRect.offset(dx, dy);
            // Moving keeps the size and pushes the frame back inside the image.
            clamp();
            invalidate();
            return;
        }
        RectF r = new RectF(cropRect);
        // Each dragged edge stays inside the image and at least minSize away from the opposite
        // edge.
        if ((mode & LEFT) != 0) r.left = Math.max(imageRect.left, Math.min(r.left + dx, r.right - minSize));
        if ((mode & RIGHT) != 0) r.right = Math.min(imageRect.right, Math.max(r.right + dx, r.left + minSize));
        if ((mode & TOP) != 0) r.top = Math.max(imageRect.top, Math.min(r.top + dy, r.bottom - minSize));
        if ((mode & BOTTOM) != 0) r.bottom = Math.min(imageRect.bottom, Math.max(r.bottom + dy, r.top + minSize));
        if (ratio > 0) {
            // Keeps the ratio by following the edge that was dragged.
            if ((mode & (LEFT | RIGHT)) != 0) {
                // Width drags set the height: ratio 2 with width 200 gives height 100. It is taken
                // from the top when the top is also dragged, otherwise from the bottom.
                float h = r.width() / ratio;
                if ((mode & TOP) != 0) r.top = r.bottom - h; else r.bottom = r.top + h;
            } else {
                // Top or bottom drags set the width, moving the right edge.
                float w = r.height() * ratio;
                r.right = r.left + w;
            }
            // If keeping the ratio pushes the frame outside the image, this step is dropped and
            // the frame stays as it was.
            if (!imageRect.contains(r)) {
                return;
            }
        }
        cropRect.set(r);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!imageRect.isEmpty()) {
            canvas.save();
            path.reset();
            path.addRect(cropRect, Path.Direction.CW);
            // Clipping out the crop lets one drawRect dim only the image area around the frame.
            canvas.clipPath(path, Region.Op.DIFFERENCE);
            canvas.drawRect(imageRect, dimPaint);
            canvas.restore();
            canvas.drawRect(cropRect, framePaint);
            if (cropEnabled) {
                // Corner marks are edgeSlop long but at most a third of the shorter side, so they
                // do not meet on a small frame.
                float c = Math.min(edgeSlop, Math.min(cropRect.width(), cropRect.height()) / 3);
                float l = cropRect.left, t = cropRect.top, r = cropRect.right, b = cropRect.bottom;
                canvas.drawLine(l, t, l + c, t, cornerPaint);
                canvas.drawLine(l, t, l, t + c, cornerPaint);
                canvas.drawLine(r, t, r - c, t, cornerPaint);
                canvas.drawLine(r, t, r, t + c, cornerPaint);
                canvas.drawLine(l, b, l + c, b, cornerPaint);
                canvas.drawLine(l, b, l, b - c, cornerPaint);
                canvas.drawLine(r, b, r - c, b, cornerPaint);
                canvas.drawLine(r, b, r, b - c, cornerPaint);
            }
        }
        // Centred in the whole view, not in the crop; a recycled bitmap is skipped.
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            canvas.drawBitmap(previewBitmap, (getWidth() - previewBitmap.getWidth()) / 2f,
                    (getHeight() - previewBitmap.getHeight()) / 2f, null);
        }
    }
}
