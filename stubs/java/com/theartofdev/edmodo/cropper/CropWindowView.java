// Part of the android-image-cropper stand-in (the library is not served): the view that shows the image and the movable, resizable crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the bitmap fitted to the view and a crop window over it. Dragging inside the window moves
 * it; dragging a corner resizes it, the opposite corner staying put. The window never leaves the
 * image and never gets smaller than the minimum size (as far as the image allows).
 */
class CropWindowView extends View {

    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int TOP_LEFT = 2;
    private static final int TOP_RIGHT = 3;
    private static final int BOTTOM_LEFT = 4;
    private static final int BOTTOM_RIGHT = 5;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF imageRect = new RectF();
    private final RectF cropRect = new RectF();

    private final float touchRadius;
    private final float padding;

    private Bitmap bitmap;
    private boolean fixAspectRatio;
    private int minWidth;
    private int minHeight;

    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    CropWindowView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        padding = 16 * density;
        dimPaint.setColor(Color.argb(160, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setStrokeWidth(4 * density);
    }

    void setFixAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
    }

    void setMinCropWindowSize(int minWidth, int minHeight) {
        this.minWidth = Math.max(0, minWidth);
        this.minHeight = Math.max(0, minHeight);
    }

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
        invalidate();
    }

    /**
     * The part of the bitmap under the crop window, in bitmap pixels.
     */
    Bitmap getCroppedBitmap() {
        float scale = bitmap.getWidth() / imageRect.width();
        int x = clamp(Math.round((cropRect.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int y = clamp(Math.round((cropRect.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int w = clamp(Math.round(cropRect.width() * scale), 1, bitmap.getWidth() - x);
        int h = clamp(Math.round(cropRect.height() * scale), 1, bitmap.getHeight() - y);
        if (fixAspectRatio) {
            w = h = Math.min(w, h);
        }
        return Bitmap.createBitmap(bitmap, x, y, w, h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the bitmap into the view and starts with a centred window covering 80% of the image
     * (the largest centred square of that when the ratio is fixed).
     */
    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float availW = getWidth() - 2 * padding;
        float availH = getHeight() - 2 * padding;
        float scale = Math.min(availW / bitmap.getWidth(), availH / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        imageRect.set(left, top, left + w, top + h);

        float cw = w * 0.8f;
        float ch = h * 0.8f;
        if (fixAspectRatio) {
            cw = ch = Math.min(cw, ch);
        }
        cw = Math.min(w, Math.max(cw, minWindowWidth()));
        ch = Math.min(h, Math.max(ch, minWindowHeight()));
        if (fixAspectRatio) {
            cw = ch = Math.min(cw, ch);
        }
        cropRect.set(imageRect.centerX() - cw / 2, imageRect.centerY() - ch / 2,
                imageRect.centerX() + cw / 2, imageRect.centerY() + ch / 2);
    }

    private float minWindowWidth() {
        float min = Math.min(minWidth, imageRect.width());
        return fixAspectRatio ? Math.min(Math.max(minWidth, minHeight), Math.min(imageRect.width(), imageRect.height())) : min;
    }

    private float minWindowHeight() {
        float min = Math.min(minHeight, imageRect.height());
        return fixAspectRatio ? minWindowWidth() : min;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        // Dims everything outside the window.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, dimPaint);
        canvas.drawRect(cropRect, borderPaint);
        float len = touchRadius;
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left + len, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.top, cropRect.left, cropRect.top + len, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right - len, cropRect.top, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.top, cropRect.right, cropRect.top + len, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left + len, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.left, cropRect.bottom, cropRect.left, cropRect.bottom - len, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right - len, cropRect.bottom, cornerPaint);
        canvas.drawLine(cropRect.right, cropRect.bottom, cropRect.right, cropRect.bottom - len, cornerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                if (dragMode != NONE) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == MOVE) {
                    move(x - lastX, y - lastY);
                } else if (dragMode != NONE) {
                    resize(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                return true;
            default:
                return true;
        }
    }

    private int hitTest(float x, float y) {
        if (near(x, y, cropRect.left, cropRect.top)) return TOP_LEFT;
        if (near(x, y, cropRect.right, cropRect.top)) return TOP_RIGHT;
        if (near(x, y, cropRect.left, cropRect.bottom)) return BOTTOM_LEFT;
        if (near(x, y, cropRect.right, cropRect.bottom)) return BOTTOM_RIGHT;
        if (cropRect.contains(x, y)) return MOVE;
        return NONE;
    }

    private boolean near(float x, float y, float px, float py) {
        return Math.abs(x - px) <= touchRadius && Math.abs(y - py) <= touchRadius;
    }

    private void move(float dx, float dy) {
        dx = Math.max(imageRect.left - cropRect.left, Math.min(dx, imageRect.right - cropRect.right));
        dy = Math.max(imageRect.top - cropRect.top, Math.min(dy, imageRect.bottom - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the dragged corner to (x, y) inside the image, keeping the opposite corner fixed.
     */
    private void resize(float x, float y) {
        boolean left = dragMode == TOP_LEFT || dragMode == BOTTOM_LEFT;
        boolean top = dragMode == TOP_LEFT || dragMode == TOP_RIGHT;
        float anchorX = left ? cropRect.right : cropRect.left;
        float anchorY = top ? cropRect.bottom : cropRect.top;
        // Room between the anchor and the image edge on the dragged side.
        float maxW = left ? anchorX - imageRect.left : imageRect.right - anchorX;
        float maxH = top ? anchorY - imageRect.top : imageRect.bottom - anchorY;
        float w = Math.abs(x - anchorX);
        float h = Math.abs(y - anchorY);
        if (fixAspectRatio) {
            float side = Math.max(w, h);
            side = Math.max(side, minWindowWidth());
            side = Math.min(side, Math.min(maxW, maxH));
            w = h = side;
        } else {
            w = Math.min(Math.max(w, minWindowWidth()), maxW);
            h = Math.min(Math.max(h, minWindowHeight()), maxH);
        }
        float newLeft = left ? anchorX - w : anchorX;
        float newTop = top ? anchorY - h : anchorY;
        cropRect.set(newLeft, newTop, newLeft + w, newTop + h);
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(v, max));
    }
}
