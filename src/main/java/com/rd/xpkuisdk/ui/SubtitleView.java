package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.FontLoader;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.model.SubtitleTemplate;
import com.rd.xpkuisdk.util.ErrorLogger;
import com.rd.xpkuisdk.util.SubtitleRepository;
import com.rd.xpkuisdk.util.ViewHighlighter;

import java.util.HashMap;
import java.util.Map;

/**
 * Three coordinate spaces meet here: parent coordinates (centerPoint, lastTouch, currentTouch,
 * touchOffsetX/Y), view-local coordinates (corner points, handle centres, both matrices), and
 * pixels of originalBitmap (template start/end fractions).
 */
public class SubtitleView extends View {
    /**
     * Every scale path clamps to at least minScale, but the upper clamp to maxScale applies only
     * when the style has a template and its styleId differs from _Tag.
     */
    private final float maxScale = 3.5f;
    private final float minScale = 0.3f;
    /**
     * Hash code of a fixed string, set in the constructor. A style whose styleId equals it gets
     * the edge outline when selected, single-line fitted text in drawContent and auto-growing
     * scale in setText, and it is exempt from the maxScale clamp.
     */
    private final int _Tag;
    /**
     * Matrix that applyBitmapTransform rebuilds for drawing originalBitmap. It scales first, then
     * rotates about the centre of the scaled image, then shifts by offsetX/offsetY plus the handle
     * half-size so the rotated image sits inside the padded view.
     */
    private Matrix transform;
    /**
     * Rebuilt on each text draw to place the text bitmap. It carries no scale, because the text
     * bitmap is already created at the scaled size.
     */
    private Matrix matrix;

    /**
     * Half the delete icon's size, taken in the constructor. The view is padded by this amount on
     * every side so that handles centred on corners stay inside it, and hitTest uses the
     * half-width as the touch radius for both handles.
     */
    private int handleHalfWidth;
    private int handleHalfHeight;
    private Paint strokePaint;

    private Bitmap backgroundBitmap;
    private Bitmap originalBitmap;

    /**
     * Width and height of the axis-aligned box around the scaled, rotated image, set by
     * computeRotatedBox; setBoxBounds adds the handle padding on top of these.
     */
    private int baseWidth, baseHeight;
    /**
     * Centre of the view in parent coordinates. setCenterPoint and moveTo keep the caller's object
     * rather than a copy, and setBoxBounds writes into it, so the caller's Point moves with the
     * view.
     */
    private Point centerPoint = new Point(0, 0);

    /**
     * Corners of the rotated image in view-local coordinates, already shifted by the offsets and
     * the handle padding. The selection outline is drawn through them.
     */
    private Point bottomLeftPoint;
    private Point bottomRightPoint;
    private Point topLeftPoint;
    private Point topRightPoint;

    /**
     * Shift computed by computeRotatedBox that moves the rotated image's centre onto the centre of
     * its bounding box, so rotated corners never fall at negative coordinates.
     */
    private int offsetX, offsetY;
    private Point boxCenter;
    /**
     * Gesture state: 0 means idle, 1 means dragging the box, and 4 means scaling and rotating from
     * the control handle. ACTION_UP resets it to 0.
     */
    private int touchMode = 0;
    /**
     * Touch positions in parent coordinates, formed as event position plus touchOffsetX/Y. Local
     * coordinates would shift under the finger, because the view itself moves during the drag.
     */
    private PointF lastTouch = new PointF();
    private PointF currentTouch = new PointF();
    private float rotation;
    private float scale = 1.0f;
    /**
     * Holds the style's zoom factor, or the constructor scale when the style has none;
     * buildTextBitmap later overwrites it with the scale in use at that time. getZoomFactor
     * returns it.
     */
    private float lastScale;
    private int textColor;
    /**
     * Current left and top of the view in parent coordinates after setBoxBounds clamping. They are
     * also the origin used to turn touch coordinates into parent coordinates.
     */
    private int touchOffsetY, touchOffsetX;
    /**
     * controlCenter and deleteCenter refer to the same Point objects as bottomRightPoint and
     * topLeftPoint, assigned at the end of computeRotatedBox.
     */
    private Point controlCenter;
    private Point deleteCenter;
    private Bitmap deleteIcon, controlIcon;
    private int boxHeight, boxWidth;
    private boolean selected = false;
    private OnDeleteListener deleteListener;
    private OnSelectListener selectListener;

    /**
     * 0 (Color.TRANSPARENT) means no outline. Any other value is drawn as a stroke under the text
     * when it differs from textColor.
     */
    public int outlineColor = 0;
    /**
     * Font size last chosen by fitTextSize, fitFontSize or fitTextToHeight. fitTextSize starts its
     * search 100 above this value.
     */
    private float textSize = 28f;
    /**
     * Message code posted to handler with a frame path as obj; handling it reloads that path as
     * the background.
     */
    private final int HANDLER_RENDERTEXTBITMAP = 125;
    /**
     * Time between the first two frames of a special style, computed in applyStyle.
     */
    int lineStep;
    private String text = "添加字幕";
    private TextPaint textPaint = new TextPaint();

    /**
     * When true, the next buildTextBitmap places the centre from the style.position fractions of
     * containerSize and then clears the flag.
     */
    private boolean pendingPosition;
    /**
     * Size of the area the view is laid out in. setBoxBounds clamps against it only when it is
     * non-null, while buildTextBitmap requires it to be set.
     */
    private Point containerSize;

    int tapState;

    //设置模式
    public void setSelectMode(boolean selected) {
        // Cancels any pending opacity reset, then redraws so the outline and handles appear or
        // disappear with the new state.
        handler.removeCallbacks(clearRunnable);
        this.selected = selected;
        invalidate();
    }

    /**
     * Keeps the given object itself, not a copy, and only when its coordinates differ from the
     * current centre; from then on, moves write into the caller's Point.
     */
    public void setCenterPoint(Point point) {
        if (!point.equals(centerPoint.x, centerPoint.y)) {
            centerPoint = point;
        }
    }

    public void setPendingPosition(boolean pendingPosition) {
        this.pendingPosition = pendingPosition;
    }

    /**
     * Stores the angle only; it neither rebuilds transform nor redraws. The image picks up the new
     * angle at the next applyBitmapTransform, while the text matrix in drawContent reads rotation
     * directly at the next draw.
     */
    public void onDrawSelected(float angle) {
        if (this.rotation != angle) {
            this.rotation = angle;
        }

    }

    /**
     * Style currently drawn. applyStyle assigns it for the first time, inside the constructor, so
     * nothing that runs before that call may read it.
     */
    SubtitleStyle style;
    int delayMs = 1000;

    /**
     * Switches to a new style and applies its font code without redrawing. The template's default
     * text colour and the style's outline are taken over only when isFirst; strokeEnabled 1 gives
     * strokeColor, anything else gives 0. A constructor call with isFirst false therefore keeps
     * the colours passed in. The special type re-transforms the current bitmap and queues its
     * first frame, while other types load the first frame at once.
     */
    public void applyStyle(final boolean isFirst, SubtitleStyle style, int delayMs, boolean shouldRenderNow, float scale) {
        this.delayMs = delayMs;
        this.style = style;
        if (!TextUtils.isEmpty(this.style.fontCode)) {
            String fp = FontLoader.getFontPath(getContext(), this.style.fontCode);
            if (fp != null)
                applyFont(fp, false);
        }
        if (isFirst) {
            handler.removeCallbacks(clearRunnable);
            SubtitleTemplate st = this.style.getTemplate();
            if (st != null) {
                this.textColor = st.getTextDefaultColor();
            }
            if (this.style.strokeEnabled == 1) {
                outlineColor = this.style.strokeColor;
            } else
                outlineColor = 0;
        }
        // Scale is taken as given here, without the clamp that setScale applies.
        this.scale = scale;
        tapState = 0;
        if (this.style.type == SubtitleRepository.Type.special) {
            applyTransform(shouldRenderNow);
            // The gap between the first two frame times: frames at 0 and 120 give 120. When
            // reading two frames throws, the error is logged and 100 is used.
            try{
                lineStep = this.style.frames.valueAt(1).time-this.style.frames.valueAt(0).time;
            }catch (Exception e){
                e.printStackTrace();
                ErrorLogger.log(e.getMessage()+"...->"+this.style.name+"...."+this.style.frames.size());
                lineStep = 100;
            }
            // sendMessage queues the load, so setBackgroundPath runs later on the main looper
            // rather than inside this call.
            if (shouldRenderNow) {
                this.handler.sendMessage(this.handler.obtainMessage(HANDLER_RENDERTEXTBITMAP, this.style.frames.valueAt(0).path));
            }
        } else {
            // A style without frames keeps whatever background is already loaded. Stretch mode 1
            // only loads the image and leaves the transform to a later buildTextBitmap, run by
            // setText, setTextColor or font changes.
            if (this.style.frames.size() > 0) {
                if (this.style.stretchMode == 1) {
                    loadBackground(this.style.frames.valueAt(0).path);
                } else {

                    setBackgroundPath(this.style.frames.valueAt(0).path, shouldRenderNow);
                }

            }
        }
    }


    /**
     * Queues a reload of the style's first frame through handler, which re-transforms and redraws.
     * The style must have at least one frame.
     */
    public void refreshText() {
        tapState = 0;
        this.handler.sendMessage(this.handler.obtainMessage(HANDLER_RENDERTEXTBITMAP, this.style.frames.valueAt(0).path));
    }

    /**
     * Replaces the background; the old backgroundBitmap is recycled only when an old
     * originalBitmap existed. An empty or undecodable path yields a 400x60 transparent rounded
     * frame with a 5 px border, coloured only if the view is selected at that moment.
     * backgroundBitmap is then derived from originalBitmap and remains the source that
     * buildTextBitmap slices, while originalBitmap may later be replaced by the composed result.
     */
    private void loadBackground(String path) {
        if (originalBitmap != null && !originalBitmap.isRecycled()) {
            originalBitmap.recycle();
            originalBitmap = null;

            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
                backgroundBitmap = null;
            }
        }

        if (!TextUtils.isEmpty(path)) {
            originalBitmap = BitmapFactory.decodeFile(path);
        }
        if (originalBitmap == null) {

            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(Color.TRANSPARENT);//背景色
            drawable.setCornerRadius(5);//所有角的半径，单位是像素
            if (selected)
                drawable.setStroke(5, Color.parseColor("#85B0E9"));//设置边框的宽度和颜色
            else
                drawable.setStroke(5, Color.TRANSPARENT);//设置边框的宽度和颜色

            originalBitmap = ViewHighlighter.drawableToBitmap(drawable, 400, 60);
        }
        backgroundBitmap = Bitmap.createBitmap(originalBitmap);
    }

    /**
     * Every frame goes through drawContent, which also re-lays out the view through setBoxBounds.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        drawContent(canvas);
    }

    /**
     * Display size. setText caps the growth of a _Tag style at the screen width minus 100 px.
     */
    private DisplayMetrics metrics = CoreUtils.getMetrics();

    /**
     * Draws one frame. It frees the previous frame's bitmaps, draws the outline for a selected
     * _Tag style and draws a copy of originalBitmap through transform. Outside stretch mode 1 it
     * then renders the text into its own bitmap at the current scale, rotated with the image, and
     * finally draws the handles when selected. When originalBitmap is missing or recycled, only a
     * log line results.
     */
    private void drawContent(Canvas canvas) {
        // The previous frame's temporary bitmaps are recycled only now, after they have been drawn
        // on screen.
        clearCaches();
        // 防止字体锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // 绘制边线
        strokePaint.setARGB(255, 0x8A, 0x2B, 0xE2);
        strokePaint.setStrokeWidth(1);
        strokePaint.setColor(Color.WHITE);
        // Only a selected style whose styleId equals _Tag gets the four-edge outline along the
        // rotated corners.
        if (selected) {
            //错位线条
            if (style.styleId == _Tag) {
                canvas.drawLine(topLeftPoint.x, topLeftPoint.y, topRightPoint.x, topRightPoint.y, strokePaint);
                canvas.drawLine(topRightPoint.x, topRightPoint.y, bottomRightPoint.x, bottomRightPoint.y, strokePaint);
                canvas.drawLine(bottomRightPoint.x, bottomRightPoint.y, bottomLeftPoint.x, bottomLeftPoint.y, strokePaint);
                canvas.drawLine(bottomLeftPoint.x, bottomLeftPoint.y, topLeftPoint.x, topLeftPoint.y, strokePaint);
            }
        }

        if (originalBitmap != null && !originalBitmap.isRecycled()) {

            // A fresh ARGB copy of the background is made each frame and handed to drawnCache, so
            // that the next frame recycles it.
            int originalWidth = originalBitmap.getWidth();
            int originalHeight = originalBitmap.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
            Canvas drawCanvas = new Canvas();
            drawCanvas.drawColor(Color.BLUE);
            drawCanvas.setBitmap(bitmap);
            drawCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            drawCanvas.drawBitmap(originalBitmap, 0, 0, null);


            // Without a template, neither the image nor the text is drawn; only the handles are.
            SubtitleTemplate st = style.getTemplate();
            if (st != null) {
                float[] start = st.getStart();
                float[] end = st.getEnd();
                // Template start and end are fractions of the background size that give the text
                // rectangle in bitmap pixels. For example, 400x60 with start (0.1, 0.2) and end
                // (0.9, 0.8) gives left 40, top 12, right 360 and bottom 48.
                int left = (int) (originalWidth * start[0]);
                int top = (int) (originalHeight * start[1]);
                int right = (int) (originalWidth * end[0]);
                int bottom = (int) (originalHeight * end[1]);


                Point pbl = new Point(left, top);
                Point prl = new Point(right, top);
                Point ptl = new Point(right, bottom);
                Point pll = new Point(left, bottom);
                // 平移
                Point center = intersect(pll, prl, pbl, ptl);
                // The intersection of the rectangle's diagonals is its centre, (200, 30) in the
                // example.
                drawCanvas.translate(center.x, center.y);

                // Re-lays out the view around centerPoint on every draw, so base-size changes and
                // container clamping take effect here.
                int left_ = centerPoint.x - baseWidth / 2;
                int top_ = centerPoint.y - baseHeight / 2;
                setBoxBounds(baseWidth, baseHeight, left_, top_);

                canvas.drawBitmap(bitmap, transform, strokePaint);

                // Keyed by time; the next drawContent or release recycles it.
                drawnCache.put(System.currentTimeMillis(), bitmap);
                // Stretch mode 1 already has the text baked into originalBitmap by
                // buildTextBitmap, so the text is rendered separately only in other modes.
                if (!TextUtils.isEmpty(text) && style.stretchMode != 1) {
                    // The text rectangle is scaled to screen size and padded by 5 px on each side.
                    // With scale 1.5 the example gives left2 55, right2 545, top2 13 and bottom2
                    // 77, so the text bitmap is 490x64.
                    int left2 = (int) (left * scale) - 5;
                    int right2 = (int) (right * scale) + 5;
                    int top2 = (int) (top * scale) - 5;
                    int bottom2 = (int) (bottom * scale) + 5;

                    // Corners of the text bitmap in its own coordinates; for 490x64 the diagonal
                    // intersection center2 is (245, 32).
                    Point pbl2 = new Point(0, 0);
                    Point prl2 = new Point((right2 - left2) - 0, 0);
                    Point ptl2 = new Point((right2 - left2) - 0, (bottom2 - top2) - 0);
                    Point pll2 = new Point(0, (bottom2 - top2) - 0);

                    Bitmap textBitmap = Bitmap.createBitmap(right2 - left2, bottom2 - top2, Bitmap.Config.ARGB_8888);
                    Canvas drawTextBitmap = new Canvas();
                    drawTextBitmap.setBitmap(textBitmap);

                    Point center2 = intersect(pll2, prl2, pbl2, ptl2);

                    int width = prl2.x - pbl2.x;
                    int height = ptl2.y - prl2.y;
                    int top3 = pbl2.y + 5;
                    if (style.styleId != _Tag) {
                        // lastTextPoint holds pll2, which is always (0, height). The size is
                        // therefore refitted only when the text box height changes, or after
                        // setText or applyFont reset it to (0, 0).
                        if (!lastTextPoint.equals(pll2.x, pll2.y)) {
                            lastTextPoint.set(pll2.x, pll2.y);
                            fitTextSize(width, height);
                        }
                        // isV records whether an outline pass has already applied the
                        // vertical-centring translate, so the fill pass is not shifted twice. For
                        // example, box height 64 and layout height 40 shift the canvas down by 12.
                        boolean isV = false;
                        // Special styles outline with the style's own stroke colour and width;
                        // other types use outlineColor with a fixed 2 px stroke.
                        if (style.type == SubtitleRepository.Type.special) {
                            // 描边
                            if (style.strokeWidth > 0) {
                                isV = true;
                                textPaint.setColor(style.strokeColor);
                                textPaint.setStrokeWidth(style.strokeWidth);
                                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                textPaint.setFakeBoldText(true);
                                StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false);
                                drawTextBitmap.translate(0, (height - staticLayout.getHeight()) / 2);
                                staticLayout.draw(drawTextBitmap);
                            }

                        } else {
                            if (outlineColor != Color.TRANSPARENT) {
                                isV = true;
                                textPaint.setColor(outlineColor);
                                textPaint.setStrokeWidth(2);
                                textPaint.setFakeBoldText(true);
                                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false);
                                drawTextBitmap.translate(0, (height - staticLayout.getHeight()) / 2);
                                staticLayout.draw(drawTextBitmap);
                            }
                        }
                        // The fill pass goes over the outline with stroke width and bold reset, so
                        // the outline shows around the glyphs.
                        textPaint.setColor(textColor);
                        textPaint.setStrokeWidth(0);
                        textPaint.setStyle(Paint.Style.FILL);
                        textPaint.setFakeBoldText(false);
                        StaticLayout staticLayout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false);
                        if (!isV)
                            drawTextBitmap.translate(0, (height - staticLayout.getHeight()) / 2);
                        staticLayout.draw(drawTextBitmap);
                    } else {
                        // _Tag styles draw a single line, sized by fitFontSize.
                        if (!lastTextPoint.equals(pll2.x, pll2.y)) {
                            lastTextPoint.set(pll2.x, pll2.y);
                            textSize = fitFontSize(text, textPaint, width, height);
                        }

                        textPaint.setTextSize(textSize);
                        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

                        // 计算水平/垂直方向的基线
                        float fontHeight = Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent);
                        int baseY = (int) (height * (Math.abs(fontMetrics.descent) / fontHeight + 0.5f));// 在控件高度height的中间范围内，fontHeigth的中间位置
                        int absY = (int) ((baseY + Math.abs(fontMetrics.descent)) - fontHeight / 2f);// 从视图中心向下偏移a距离，才是文本所在的最终高度

                        int centerY = height / 2;// 与baseY和absY求差值b: (baseY + Math.abs(fontMetrics.descent) - fontHeight / 2f)
                        int absX = (int) (center2.x - textPaint.measureText(text) / 2f);// 文本绘制的起始x坐标
                        // Traced example: ascent −30 and descent 8 give fontHeight 38. With height
                        // 64, baseY = 64 × (8/38 + 0.5) = 45, absY = 45 + 8 − 19 = 34 and centerY
                        // is 32, so findY = 5 + 45 − 2 = 48.
                        int findY = top3 + baseY - (absY - centerY);// 对应第一个参数(baseY)，y轴方向减一个b坐标

                        // An outline equal to textColor would be hidden under the fill, so it is
                        // skipped. With no outlineColor, the style's own stroke is used when it
                        // has a width and a different colour.
                        if (outlineColor != Color.TRANSPARENT) {
                            if (outlineColor != textColor) {
                                textPaint.setColor(outlineColor);
                                textPaint.setStrokeWidth(2);
                                textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                                textPaint.setFakeBoldText(true);
                                drawTextBitmap.drawText(text, absX, findY, textPaint);
                            }

                        } else if (style != null && style.strokeWidth > 0 && style.strokeColor != textColor) {
                            textPaint.setColor(style.strokeColor);
                            textPaint.setStrokeWidth(style.strokeWidth);
                            textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                            textPaint.setFakeBoldText(true);
                            drawTextBitmap.drawText(text, absX, findY, textPaint);
                        }
                        textPaint.setColor(textColor);
                        textPaint.setStrokeWidth(0);
                        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                        textPaint.setFakeBoldText(false);
                        drawTextBitmap.drawText(text, absX, findY, textPaint);
                    }
                    drawTextBitmap.save();

                    // The bitmap is first placed where the text rectangle sits inside the
                    // unrotated image (offset, handle padding, scaled left2/top2). It is then
                    // rotated about the view centre, which is also where the image's rotation
                    // centre lands, so the text turns with the image.
                    matrix = new Matrix();
                    matrix.setScale(1,1);
                    matrix.postTranslate(offsetX + handleHalfWidth + left2, offsetY + handleHalfHeight + top2);
                    matrix.postRotate(rotation % 360, getWidth() / 2, getHeight() / 2);
                    canvas.drawBitmap(textBitmap, matrix, strokePaint);
                    drawnCacheAlt.put(System.currentTimeMillis(), textBitmap);
                }
            }

            // Handles are centred on the rotated top-left corner (delete) and bottom-right corner
            // (control).
            if (selected) {
                if (controlIcon != null && !controlIcon.isRecycled()) {
                    canvas.drawBitmap(controlIcon, controlCenter.x - handleHalfWidth, controlCenter.y - handleHalfHeight, strokePaint);
                }
                if (deleteIcon != null && !deleteIcon.isRecycled()) {
                    canvas.drawBitmap(deleteIcon, deleteCenter.x - handleHalfWidth, deleteCenter.y - handleHalfHeight, strokePaint);
                }
            }
        } else {
            //缺少图片断点：
            Log.d("mOriginalBitmap...", "no has mOriginalBitmap.... ");

        }

    }

    /**
     * Text-box corner that the current font size was fitted for; resetting it to (0, 0) forces a
     * refit on the next draw.
     */
    private Point lastTextPoint = new Point();
    /**
     * Bitmaps created during a draw, kept until the next draw or release recycles them: the
     * background copy goes here and the text bitmap goes in drawnCacheAlt.
     */
    private HashMap<Long, Bitmap> drawnCache = new HashMap<Long, Bitmap>();
    private HashMap<Long, Bitmap> drawnCacheAlt = new HashMap<Long, Bitmap>();


    /**
     * Steps down by 2 from textSize + 100 and keeps the first size whose StaticLayout, wrapped at
     * textWidth, is no taller than textHeight; with textSize 28 it tries 128, 126, and so on. If
     * nothing fits, the loop runs out at 3 or below and textSize gets that value. textPaint keeps
     * the last size tried, which drawContent then draws with.
     */
    private void fitTextSize(int textWidth, int textHeight) {
        int endSize = 3;
        int startSize = (int) (textSize + 100);
        int i;
        for (i = startSize; i > endSize; i -= 2) {//FontSize从大到小
            textPaint.setTextSize(i);
            StaticLayout staticLayout = new StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1.0F, 0, false);
            int height = staticLayout.getHeight();
            if (height <= textHeight) {
                break;
            }
        }
        textSize = i;
    }

    /**
     * Recycles every bitmap still held in the two draw caches and empties both maps.
     */
    private void clearCaches() {

        if (drawnCache.size() > 0) {
            for (Map.Entry<Long, Bitmap> ma : drawnCache.entrySet()) {
                Bitmap bitmap = ma.getValue();
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
                drawnCache.remove(ma.getKey());
            }
            drawnCache.clear();
        }

        if (drawnCacheAlt.size() > 0) {
            for (Map.Entry<Long, Bitmap> ma : drawnCacheAlt.entrySet()) {
                Bitmap bitmap = ma.getValue();
                if (bitmap != null && !bitmap.isRecycled())
                    bitmap.recycle();
                drawnCacheAlt.remove(ma.getKey());
            }
            drawnCacheAlt.clear();
        }
    }

    /**
     * Single-line fit: from 150 down in steps of 3, returns the first size at which the measured
     * width plus 10 px is below textWidth and ascent plus descent is below textHeight, or 3 if
     * none qualifies. It measures with the textPaint field, which is left at the returned size
     * when one qualifies.
     */
    private int fitFontSize(String textContent, Paint paint, int textWidth, int textHeight) {
        // 字体设置
        textPaint.setAntiAlias(true);
        int i;
        for (i = 150; i > 3; i -= 3) {//FontSize从大到小
            textPaint.setTextSize(i);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            int height = (int) (Math.abs(fontMetrics.ascent) + Math.abs(fontMetrics.descent));
            float width = textPaint.measureText(textContent);
            if (width + 10 < textWidth && height < textHeight) {
                break;
            }
            if (i <= 3)
                break;
        }
        return i;
    }

    /**
     * Draws the current content into an offscreen bitmap the size of the view and saves it to path
     * through ViewHighlighter.saveBitmap. The view must already have a non-zero width and height,
     * because Bitmap.createBitmap rejects zero sizes. drawContent's side effects, cache recycling
     * and re-layout, run here as well.
     */
    public void renderText(String path) {
        getWidth();
        getHeight();
        Bitmap newBitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
        drawContent(new Canvas(newBitmap));
        ViewHighlighter.saveBitmap(newBitmap, path, true);
        // 释放临时Bitmap
        newBitmap.recycle();
    }

    public String getText() {
        return this.text;
    }

    /**
     * Reports the paint's current size, which the fitting methods change, rather than the textSize
     * field; returns 28 if reading it fails.
     */
    public float getTextSize() {
        float result = 28f;
        if (textPaint != null) {
            try {
                result = textPaint.getTextSize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Only a selected view consumes the gesture. An unselected one just reports ACTION_DOWN to the
     * select listener and returns false, so it receives no further events of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (selected) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouch.set(event.getX() + touchOffsetX, event.getY() + touchOffsetY);
                    // Hit testing uses view-local coordinates, because the handle centres are
                    // view-local.
                    int hitResult = hitTest((int) event.getX(), (int) event.getY());
                    if (0 == hitResult && selectListener != null) {
                        selectListener.onSelect(this);
                    }
                    // onSelect may change the selection, so selected is read again; if it has
                    // turned false, the gesture is declined.
                    if (selected) {
                        if (1 == hitResult) {
                            if (deleteListener != null) {
                                deleteListener.onDelete(this);
                            }

                        } else if (2 == hitResult) {
                            touchMode = 4;
                        } else {
                            touchMode = 1;
                        }
                    } else {
                        return false;
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    SubtitleTemplate st = style.getTemplate();
                    if (touchMode == 4) {

                        if (st != null && style.styleId != _Tag) {
                            scale = maxScale;
                        }
                        currentTouch.set(event.getX() + touchOffsetX, event.getY() + touchOffsetY);
                        // Scale is the finger's distance from the centre divided by half the
                        // bitmap diagonal. For a 400x300 originalBitmap that half-diagonal is 250,
                        // so a touch 375 px from the centre gives 1.5.
                        float maxDisstance = (float) Math.sqrt((originalBitmap.getWidth() * originalBitmap.getWidth() + originalBitmap.getHeight() * originalBitmap.getHeight()) / 4.0F);
                        float curDistance = (float) Math.sqrt(((currentTouch.x - centerPoint.x) * (currentTouch.x - centerPoint.x) + (currentTouch.y - centerPoint.y) * (currentTouch.y - centerPoint.y)));
                        scale = curDistance / maxDisstance;


                        // The law of cosines on the triangle formed by last touch, centre and
                        // current touch gives the unsigned angle swept at the centre.
                        double Xa = distance(lastTouch.x, lastTouch.y, centerPoint.x, centerPoint.y);// 图片中心距离
                        double Xb = distance(lastTouch.x, lastTouch.y, currentTouch.x, currentTouch.y);// 两次触摸的距离
                        double Xc = distance(currentTouch.x, currentTouch.y, centerPoint.x, centerPoint.y);// 图片中心距离
                        double Xa_CosXc = (Xa * Xa + Xc * Xc - Xb * Xb) / (2 * Xa * Xc);// 余弦定理

                        // Rounding can push the cosine just above 1, where acos returns NaN, so it
                        // is capped.
                        if (Xa_CosXc > 1) {
                            Log.d("--旋转角度的余弦值-->", " factor:" + scale + " cosB:" + Xa_CosXc);
                            Xa_CosXc = 1;
                        }


                        float miaoda = (float) (Math.acos(Xa_CosXc) / Math.PI * 180);

                        // y1 and y2 are the x offsets, and y3 and y4 the y offsets, of the last
                        // and current touch from the centre. Cases on the vertical axis are
                        // handled first to avoid dividing by zero; otherwise the slopes y3/y1 and
                        // y4/y2 are compared, with the sign flipped when the touch crosses the
                        // vertical axis. Example: centre (0, 0), last (100, 0) and current (100,
                        // 10) give about 5.7°, kept positive, which is clockwise on screen.
                        float y1 = (lastTouch.x - centerPoint.x);
                        float y2 = (currentTouch.x - centerPoint.x);
                        float y3 = (lastTouch.y - centerPoint.y);
                        float y4 = (currentTouch.y - centerPoint.y);
                        float factor2;
                        if (y1 == 0) {
                            if (y2 > 0 && y3 >= 0 && y4 >= 0) {
                                factor2 = -miaoda;
                            } else if (y2 < 0 && y3 < 0 && y4 < 0) {
                                factor2 = -miaoda;
                            } else {
                                factor2 = miaoda;
                            }
                        } else if (y2 == 0) {
                            if (y1 < 0 && y3 >= 0 && y4 >= 0) {
                                factor2 = -miaoda;
                            } else if (y1 > 0 && y3 < 0 && y4 < 0) {
                                factor2 = -miaoda;
                            } else {
                                factor2 = miaoda;
                            }
                        } else {
                            if (y1 != 0 && y2 != 0 && y3 / y1 < y4 / y2) {
                                if (y1 < 0 && y2 > 0) {
                                    if (y3 >= 0 && y4 >= 0) {
                                        factor2 = -miaoda;
                                    } else {
                                        factor2 = miaoda;
                                    }
                                } else if (y2 < 0 && y1 > 0) {
                                    if (y3 < 0 && y4 < 0) {
                                        factor2 = -miaoda;
                                    } else {
                                        factor2 = miaoda;
                                    }
                                } else {
                                    factor2 = miaoda;
                                }

                            } else {
                                if (y2 < 0 && y1 > 0 && y3 >= 0 && y4 >= 0) {
                                    factor2 = miaoda;
                                } else if (y2 > 0 && y1 < 0 && y3 < 0 && y4 < 0) {
                                    factor2 = miaoda;
                                } else {
                                    factor2 = -miaoda;
                                }
                            }
                        }
                        // lastTouch advances on every move, so each event adds only its own
                        // increment to rotation.
                        lastTouch.x = currentTouch.x;
                        lastTouch.y = currentTouch.y;

                        // Clamped after computing, with the same template and _Tag condition as
                        // setScale.
                        if (scale <= minScale) {
                            scale = minScale;
                        } else if (scale >= maxScale && st != null && style.styleId != _Tag) {
                            scale = maxScale;
                        }
                        // rotation + factor2 becomes the new rotation inside applyBitmapTransform,
                        // which also re-lays out the view.
                        applyBitmapTransform(originalBitmap, centerPoint, rotation + factor2, scale);
                    } else {
                        if (touchMode == 1) {
                            // Moves the centre by the finger's delta in parent coordinates. moveTo
                            // then re-lays out the view, and setBoxBounds may pull the centre back
                            // into the container.
                            currentTouch.set(event.getX() + touchOffsetX, event.getY() + touchOffsetY);
                            centerPoint.x += (currentTouch.x - lastTouch.x);
                            centerPoint.y += (currentTouch.y - lastTouch.y);
                            lastTouch.x = currentTouch.x;
                            lastTouch.y = currentTouch.y;
                            moveTo(centerPoint);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touchMode = 0;
                    break;
            }
            return true;
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN && selectListener != null) {
                selectListener.onSelect(this);
            }
            return false;
        }

    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }

    public interface OnSelectListener {
        void onSelect(SubtitleView view);
    }

    /**
     * Pads the base box by the handle half-size on each side and clamps its position so at least
     * that many pixels stay inside containerSize. It then recentres centerPoint and lays the view
     * out there. Example: half-size 30, padded box 400 wide, container 1080. A left of −500 leaves
     * the right edge at −100, below 30, so left becomes 30 − 400 = −370. A left of 1070 exceeds
     * 1050 and becomes 1050.
     */
    private void setBoxBounds(int width, int height, int left, int top) {
        int w = width + handleHalfWidth * 2;
        int h = height + handleHalfHeight * 2;
        int x = left - handleHalfWidth;
        int y = top - handleHalfHeight;
        boxWidth = w;
        boxHeight = h;
        touchOffsetX = x;
        touchOffsetY = y;

        final int minOffsetX = handleHalfWidth;
        final int minOffsetY = handleHalfHeight;
        int tmp_x = touchOffsetX + boxWidth;
        int tmp_y = touchOffsetY + boxHeight;

        if (containerSize != null) {
            if (tmp_x < minOffsetX) {
                touchOffsetX = minOffsetX - boxWidth;
            }
            if (tmp_y < minOffsetY) {
                touchOffsetY = minOffsetY - boxHeight;
            }
            if (touchOffsetX > containerSize.x - minOffsetX) {
                touchOffsetX = containerSize.x - minOffsetX;
            }
            if (touchOffsetY > containerSize.y - minOffsetY) {
                touchOffsetY = containerSize.y - minOffsetY;
            }
        }

        // centerPoint is rewritten from the clamped position, so callers holding it see the clamp.
        centerPoint.x = touchOffsetX + (boxWidth / 2);
        centerPoint.y = touchOffsetY + (boxHeight / 2);
        // The view positions itself by calling layout with parent coordinates.
        layout(touchOffsetX, touchOffsetY, touchOffsetX + boxWidth, touchOffsetY + boxHeight);
    }


    /**
     * Keeps dx itself as the centre and lays the box out around it using the current base size.
     */
    private void moveTo(Point dx) {
        this.centerPoint = dx;
        int left = centerPoint.x - baseWidth / 2;
        int top = centerPoint.y - baseHeight / 2;
        setBoxBounds(baseWidth, baseHeight, left, top);
    }

    /**
     * Stores the bitmap, centre and angle, and derives the scaled size (100x100 if the bitmap is
     * missing). It then recomputes the rotated box and offsets, builds transform and re-lays out
     * the view. Touch scaling, setScale, background loads and buildTextBitmap all end here.
     */
    private void applyBitmapTransform(Bitmap original, Point dx, float angle, float factor) {
        originalBitmap = original;
        centerPoint = dx;
        rotation = angle;
        int width = 100;
        int height = 100;
        try {
            width = (int) (originalBitmap.getWidth() * factor);
            height = (int) (originalBitmap.getHeight() * factor);
        } catch (Exception e) {
        }
        // computeRotatedBox must run first, because it sets offsetX/offsetY and
        // baseWidth/baseHeight, which are used just below.
        computeRotatedBox(0, 0, width, height, angle);
        transform = new Matrix();
        transform.setScale(factor, factor);
        // Rotation is about the centre of the scaled image, so after the offset shift that centre
        // lands on the view centre.
        transform.postRotate((rotation % 360), width / 2, height / 2);
        transform.postTranslate(offsetX + handleHalfWidth, offsetY + handleHalfHeight);
        int left = centerPoint.x - baseWidth / 2;
        int top = centerPoint.y - baseHeight / 2;
        setBoxBounds(baseWidth, baseHeight, left, top);
    }

    /**
     * Rotates the four corners about the rectangle's centre and takes their axis-aligned bounds as
     * baseWidth and baseHeight. It then shifts the corners so the rotated centre lands at the
     * centre of those bounds plus the handle padding. Example: 200x100 rotated 90° has centre
     * (100, 50) and bounds 100x200, so offsetX = 50 − 100 = −50 and offsetY = 100 − 50 = 50.
     */
    private void computeRotatedBox(int left, int top, int width, int height,//计算旋转的边框（平移方式）
                                   float angle) {
        Point pbl = new Point(left, top);
        Point prl = new Point(width, top);
        Point ptl = new Point(width, height);
        Point pll = new Point(left, height);
        boxCenter = new Point((left + width) / 2, (top + height) / 2);
        topLeftPoint = rotatePoint(boxCenter, pbl, angle);          // 左上
        topRightPoint = rotatePoint(boxCenter, prl, angle);         // 右上
        bottomRightPoint = rotatePoint(boxCenter, ptl, angle);      // 右下
        bottomLeftPoint = rotatePoint(boxCenter, pll, angle);       // 左下
        int maxX = topLeftPoint.x;
        int minX = topLeftPoint.x;
        if (topRightPoint.x > maxX) {
            maxX = topRightPoint.x;
        }
        if (bottomRightPoint.x > maxX) {
            maxX = bottomRightPoint.x;
        }
        if (bottomLeftPoint.x > maxX) {
            maxX = bottomLeftPoint.x;
        }
        if (topRightPoint.x < minX) {
            minX = topRightPoint.x;
        }
        if (bottomRightPoint.x < minX) {
            minX = bottomRightPoint.x;
        }
        if (bottomLeftPoint.x < minX) {
            minX = bottomLeftPoint.x;
        }
        int newWidth = maxX - minX;
        int maxY = topLeftPoint.y;
        int minY = topLeftPoint.y;
        if (topRightPoint.y > maxY) {
            maxY = topRightPoint.y;
        }
        if (bottomRightPoint.y > maxY) {
            maxY = bottomRightPoint.y;
        }
        if (bottomLeftPoint.y > maxY) {
            maxY = bottomLeftPoint.y;
        }
        if (topRightPoint.y < minY) {
            minY = topRightPoint.y;
        }
        if (bottomRightPoint.y < minY) {
            minY = bottomRightPoint.y;
        }
        if (bottomLeftPoint.y < minY) {
            minY = bottomLeftPoint.y;
        }
        int newHeight = maxY - minY;
        // 旋转后的中心
        Point rotatedCenter = intersect(bottomLeftPoint, topRightPoint, topLeftPoint, bottomRightPoint);
        offsetX = newWidth / 2 - rotatedCenter.x;
        offsetY = newHeight / 2 - rotatedCenter.y;
        topLeftPoint.x += offsetX + handleHalfWidth;
        topRightPoint.x += offsetX + handleHalfWidth;
        bottomRightPoint.x += offsetX + handleHalfWidth;
        bottomLeftPoint.x += offsetX + handleHalfWidth;

        topLeftPoint.y += offsetY + handleHalfHeight;
        topRightPoint.y += offsetY + handleHalfHeight;
        bottomRightPoint.y += offsetY + handleHalfHeight;
        bottomLeftPoint.y += offsetY + handleHalfHeight;

        baseWidth = newWidth;
        baseHeight = newHeight;
        // The handle centres share these Point objects, so later shifts of the corners move the
        // handles too.
        deleteCenter = topLeftPoint;
        controlCenter = bottomRightPoint;
    }

    /**
     * Intersection of line a–b with line c–d, found as the fraction draw/space along c→d and
     * truncated to int. Example: a (0, 60), b (400, 0), c (0, 0) and d (400, 60) give draw −24000
     * and space −48000, so the point is halfway along: (200, 30).
     */
    private Point intersect(Point a, Point b, Point c, Point d) {// 4个点的连线交点
        Point point = new Point(0, 0);
        double draw = (b.y - a.y) * (a.x - c.x) - (b.x - a.x) * (a.y - c.y);
        double space = (b.y - a.y) * (d.x - c.x) - (b.x - a.x) * (d.y - c.y);
        point.x = (int) (c.x + (d.x - c.x) * draw / space);
        point.y = (int) (c.y + (d.y - c.y) * draw / space);
        return point;
    }

    /**
     * Returns 1 inside the delete handle, 2 inside the control handle, and 0 otherwise. It
     * compares squared distances against handleHalfWidth², for example within 30 px when the icon
     * is 60 px wide. Delete is checked first, so it wins where both handles overlap.
     */
    private int hitTest(int x, int y) {
        // 1 删除按钮, 2 旋转按钮
        int kk1 = ((x - deleteCenter.x) * (x - deleteCenter.x) + (y - deleteCenter.y) * (y - deleteCenter.y));
        int kk2 = ((x - controlCenter.x) * (x - controlCenter.x) + (y - controlCenter.y) * (y - controlCenter.y));
        Log.d("--点击位置-->", "kk1:" + kk1 + "  kk2:" + kk2 + "  x,y" + x + "|" + y);

        if (kk1 < (handleHalfWidth * handleHalfWidth))
            return 1;
        if (kk2 < (handleHalfWidth * handleHalfWidth))
            return 2;
        return 0;
    }

    /**
     * Finds p's polar angle around c by quadrant using asin, adds degree, and converts back with
     * rounding. With y growing downward, a positive degree turns clockwise on screen: c (0, 0), p
     * (10, 0) and 90 give (0, 10). A p equal to c returns c itself, not a copy.
     */
    private Point rotatePoint(Point c, Point p, float degree) {// 点P绕点C的旋转角度
        Point result = null;
        int x = p.x - c.x;
        int y = p.y - c.y;
        result = new Point();
        double r = 0.0d;
        double originDegree = 0d;
        double resultDegree = 0d;
        r = Math.sqrt(x * x + y * y);
        if (x == 0 && y == 0) {
            return c;
        }
        if (x >= 0 && y >= 0) {
            originDegree = Math.asin(y / r);
        } else if (x <= 0 && y >= 0) {
            originDegree = Math.PI / 2 + Math.asin(Math.abs(x) / r);
        } else if (x <= 0 && y <= 0) {
            originDegree = Math.PI + Math.asin(Math.abs(y) / r);
        } else if (x >= 0 && y <= 0) {
            originDegree = Math.PI * 3 / 2 + Math.asin(x / r);
        }
        resultDegree = toDegrees(originDegree) + degree;
        double newRadians = toRadians(resultDegree);
        result.x = (int) Math.round(r * Math.cos(newRadians));
        result.y = (int) Math.round(r * Math.sin(newRadians));
        result.x += c.x;
        result.y += c.y;
        return result;
    }

    // 弧度-->角度
    private double toDegrees(double redians) {
        return (redians * 180) / Math.PI;
    }

    // 角度-->弧度
    private double toRadians(double degree) {
        return (degree * Math.PI) / 180;
    }


    private double distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 设置样式
     *
     * @param style
     */
    public void setStyle(SubtitleStyle style) {
        this.style = style;
        // Puts the template's default colour on the paint only; textColor, which the draw passes
        // apply, is left unchanged. An empty text is replaced by the template hint.
        SubtitleTemplate st = this.style.getTemplate();
        if (st != null) {
            textPaint.setColor(st.getTextDefaultColor());
            if (TextUtils.isEmpty(text)) {
                text = st.getHint();
            }
        }
        applyTransform(true);
    }

    /**
     * Loads path, or the fallback frame, and re-transforms; it redraws only when shouldRenderNow.
     */
    public void setBackgroundPath(String path, boolean shouldRenderNow) {
        loadBackground(path);
        applyTransform(shouldRenderNow);
    }

    /**
     * Re-applies the current bitmap, centre, rotation and scale. It invalidates only when
     * shouldRenderNow, though the re-layout in setBoxBounds happens either way.
     */
    private void applyTransform(boolean shouldRenderNow) {
        applyBitmapTransform(originalBitmap, centerPoint, rotation, scale);
        if (shouldRenderNow) {
            invalidate();
        }
    }

    /**
     * Clamps to at least minScale, and to maxScale only for templated non-_Tag styles. For
     * example, 0.1 becomes 0.3, and 5 becomes 3.5 for such styles but stays 5 for _Tag. An
     * unchanged value does nothing.
     */
    public void setScale(float factor) {

        if (factor <= minScale) {
            factor = minScale;
        } else if (factor >= maxScale && style.getTemplate() != null && style.styleId != _Tag) {
            factor = maxScale;
        }
        if (scale != factor) {
            this.scale = factor;
            applyTransform(true);
        }
    }


    /**
     * Rebuilds without clamping the centre into the container.
     */
    private void rebuildTextBitmap() {
        buildTextBitmap(false);
    }

    /**
     * For stretch mode 1: wraps the text and grows a nine-slice copy of backgroundBitmap by
     * however much the text overflows the padded area. It then draws the text into it, makes the
     * result the new originalBitmap and re-transforms. The slice insets must be positive and leave
     * a positive middle, since every crop needs a positive size and the tile counts divide by the
     * piece sizes.
     */
    private void buildTextBitmap(boolean shouldRenderNow) {
        int manPadding, manPaddingRight;
        // Text-area height above 40 is split between top and bottom padding, with the odd pixel
        // going to the bottom: 51 adds 5 on top and 6 below.
        if (style.textAreaHeight > 40) {
            manPadding = style.paddingTop + (style.textAreaHeight - 40) / 2;
            manPaddingRight = style.paddingBottom + (style.textAreaHeight - 40 - (style.textAreaHeight - 40) / 2);
        } else {
            manPadding = style.paddingTop;
            manPaddingRight = style.paddingBottom;
        }

        // Wrap width in unscaled pixels: the container width minus side padding and half of each
        // icon, divided by scale. For example, 1080 − 40 − 30 − 30 = 980, which at scale 2 gives
        // 490.
        int maxWidth = this.containerSize.x - style.paddingLeft - style.paddingRight - deleteIcon.getWidth() / 2 - controlIcon.getWidth() / 2;
        Log.d("setSameParamWithText: ", " mZoomFactor: " + lastScale + " Disf: " + scale);
        lastScale = scale;
        maxWidth = (int) (maxWidth / (scale));

        int bgWidth = backgroundBitmap.getWidth();
        int bgHeight = backgroundBitmap.getHeight();


        int textWidth = bgWidth - style.paddingLeft - style.paddingRight;
        int textHeight = bgHeight - manPadding - manPaddingRight;


        // A text area shorter than 33 px is fitted as if it were 33 px tall.
        int minHeight = 0;
        if (textHeight < 33) {
            minHeight = 33;
        }

        // A separate paint carrying the view's typeface, so the sizing here leaves the textPaint
        // field's size alone.
        TextPaint textPaint = new TextPaint();
        textPaint.setTypeface(this.textPaint.getTypeface());
        textPaint.setColor(textColor);

        textPaint.setStrokeWidth(0);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setFakeBoldText(false);

        if (outlineColor != Color.TRANSPARENT && outlineColor != textColor) {
            textPaint.setColor(outlineColor);
            textPaint.setStyle(Paint.Style.STROKE);
            textPaint.setStrokeWidth(style.strokeWidth);
            textPaint.setFakeBoldText(true);
        }

        final Rect backRect = new Rect();
        // backRect receives the bounds of the sample string at the chosen size, and its height
        // serves as the line height below.
        fitTextToHeight(textPaint, minHeight == 0 ? textHeight : minHeight, backRect);

        Map<String, String> maps = new HashMap<String, String>();
        int lineNo = 1;
        int start = 0;
        int measureStart = 0;
        // Greedy wrap: measures the text from measureStart to j, and when that exceeds maxWidth
        // with more than one character, ends the line before character j−1 and re-measures from
        // there (j-- undoes the loop's increment). Lines go into maps under "1", "2" and so on,
        // and lineNo ends as the line count. With room for three characters, "abcdef" gives "abc"
        // and "def"; empty text gives no lines.
        for (int j = 1; j <= getText().length(); j++) {
            //获取该字符的大小
            Rect rect = new Rect();
            textPaint.getTextBounds(getText(), measureStart, j, rect);
            if (rect.width() > maxWidth && j - 1 > measureStart) {//超出最大宽度时换行
                measureStart = j - 1;
                maps.put("" + lineNo, getText().substring(start, measureStart));
                j--;
                lineNo++;
                start = measureStart;
            }
            if (j == getText().length()) {
                maps.put("" + lineNo, getText().substring(start));
            }
        }

        // morSize becomes the width of the widest wrapped line.
        Rect bounds = new Rect();
        int morSize = 0;

        for (int i = 0; i < maps.size(); i++) {
            String findText = maps.get(Integer.toString(i + 1));
            if (findText == null)
                findText = "";
            textPaint.getTextBounds(findText, 0, findText.length(), bounds);
            if (bounds.width() > morSize) {
                morSize = bounds.width();
            }
        }
        int fillW = 0;
        int fillH = 0;

        // fillW and fillH are how far the text overflows the padded area. For example, textWidth
        // 300 and a widest line of 380 give fillW 80, and three 40 px lines in a 60 px area give
        // fillH 60. Single-line styles measure the whole text instead.
        if (style.singleLine == 1) {
            Rect aboveBounds = new Rect();
            textPaint.getTextBounds(getText(), 0, getText().length(), aboveBounds);
            morSize = aboveBounds.width();
            if (morSize > textWidth) {
                fillW = morSize - textWidth;
            }
            if (aboveBounds.height() > textHeight) {
                fillH = aboveBounds.height() - textHeight;
            }
        } else {
            if (morSize > textWidth) {
                fillW = morSize - textWidth;
            }
            if (backRect.height() * (lineNo) > textHeight) {
                fillH = backRect.height() * (lineNo) - textHeight;
            }

        }

        // Nine-slice cut: the corners (bitmap0, 02, 4, 6) stay as they are, the top and bottom
        // edges (01, 5) are tiled wider, the side edges (1, 3) taller, and the middle (2) both
        // ways.
        Bitmap newBitmap = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

        Canvas dCanvas = new Canvas();
        dCanvas.drawColor(Color.BLUE);
        dCanvas.setBitmap(newBitmap);

        dCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        dCanvas.drawBitmap(backgroundBitmap, 0, 0, null);
        Bitmap bitmap0 = Bitmap.createBitmap(newBitmap, 0, 0, (int) style.sliceLeft, (int) style.sliceTop);

        Bitmap bitmap01 = Bitmap.createBitmap(newBitmap, (int) style.sliceLeft, 0, bgWidth - (int) style.sliceLeft - (int) style.sliceRight, (int) style.sliceTop);

        Bitmap bitmap02 = Bitmap.createBitmap(newBitmap, bgWidth - (int) style.sliceRight, 0, (int) style.sliceRight, (int) style.sliceTop);

        Bitmap bitmap1 = Bitmap.createBitmap(newBitmap, 0, (int) style.sliceTop, (int) style.sliceLeft, bgHeight - (int) style.sliceTop - (int) style.sliceBottom);
        Bitmap bitmap2 = Bitmap.createBitmap(newBitmap, (int) style.sliceLeft, (int) style.sliceTop, bgWidth - (int) style.sliceLeft - (int) style.sliceRight, bgHeight - (int) style.sliceTop - (int) style.sliceBottom);
        Bitmap bitmap3 = Bitmap.createBitmap(newBitmap, bgWidth - (int) style.sliceRight, (int) style.sliceTop, (int) style.sliceRight, bgHeight - (int) style.sliceTop - (int) style.sliceBottom);
        //剥离出底部的图片
        Bitmap bitmap4 = Bitmap.createBitmap(newBitmap, 0, bgHeight - (int) style.sliceBottom, (int) style.sliceLeft, (int) style.sliceBottom);
        Bitmap bitmap5 = Bitmap.createBitmap(newBitmap, (int) style.sliceLeft, bgHeight - (int) style.sliceBottom, bgWidth - (int) style.sliceLeft - (int) style.sliceRight, (int) style.sliceBottom);
        //剥离出底部右边的图片
        Bitmap bitmap6 = Bitmap.createBitmap(newBitmap, bgWidth - (int) style.sliceRight, bgHeight - (int) style.sliceBottom, (int) style.sliceRight, (int) style.sliceBottom);

        newBitmap.recycle();

        // The tile count (w + fill) / w + 1 always covers the target: a 100 px piece with fillW 80
        // gives 2 copies for 180 px, and the surplus falls off the bitmap edge.
        int vz1 = (bitmap01.getWidth() + fillW) / bitmap01.getWidth() + 1;
        int hz = (bitmap01.getHeight() / bitmap01.getHeight());
        Bitmap mbs2 = Bitmap.createBitmap(bitmap01.getWidth() + fillW, bitmap01.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas dCanvas1 = new Canvas(mbs2);
        for (int i = 0; i < vz1; i++) {//横向平铺
            Bitmap cut = bitmap01;
            dCanvas1.drawBitmap(cut, cut.getWidth() * i, 0, null);
        }
        bitmap01.recycle();

        int vz4 = (bitmap1.getWidth() / bitmap1.getWidth());
        hz = (bitmap1.getHeight() + fillH) / bitmap1.getHeight() + 1;

        Bitmap mbs4 = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight() + fillH, Bitmap.Config.ARGB_8888);
        Canvas dCanvas4 = new Canvas(mbs4);
        for (int i = 0; i < vz4; i++) {
            for (int j = 0; j < hz; j++) {
                Bitmap cut = bitmap1;
                dCanvas4.drawBitmap(cut, cut.getWidth() * i, cut.getHeight() * j, null);
            }
        }
        bitmap1.recycle();

        vz4 = bitmap3.getWidth() / bitmap3.getWidth() + 1;
        hz = (bitmap3.getHeight() + fillH) / bitmap3.getHeight() + 1;

        Bitmap mbs6 = Bitmap.createBitmap(bitmap3.getWidth(), bitmap3.getHeight() + fillH, Bitmap.Config.ARGB_8888);
        Canvas dCanvas6 = new Canvas(mbs6);

        for (int i = 0; i < vz4; i++) {
            for (int j = 0; j < hz; j++) {
                Bitmap cut = bitmap3;

                dCanvas6.drawBitmap(cut, cut.getWidth() * i, cut.getHeight() * j, null);
            }
        }
        bitmap3.recycle();

        int vzMid = (bitmap2.getWidth() + fillW) / bitmap2.getWidth() + 1;
        int hzMid = (bitmap2.getHeight() + fillH) / bitmap2.getHeight() + 1;

        Bitmap mbs5 = Bitmap.createBitmap(bitmap2.getWidth() + fillW, bitmap2.getHeight() + fillH, Bitmap.Config.ARGB_8888);
        Canvas dCanvas5 = new Canvas(mbs5);
        for (int i = 0; i < vzMid; i++) {
            for (int j = 0; j < hzMid; j++) {
                Bitmap cut = bitmap2;

                dCanvas5.drawBitmap(cut, cut.getWidth() * i, cut.getHeight() * j, null);
            }

        }
        bitmap2.recycle();

        int vz_noScale = (bitmap5.getWidth() + fillW) / bitmap5.getWidth() + 1;

        int hz_noScale = bitmap5.getHeight() / bitmap5.getHeight();

        Bitmap mbs7 = Bitmap.createBitmap(bitmap5.getWidth() + fillW, bitmap5.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas dCanvas7 = new Canvas(mbs7);
        for (int i = 0; i < vz_noScale; i++) {

            Bitmap cut = bitmap5;
            dCanvas7.drawBitmap(cut, cut.getWidth() * i, 0, null);
        }
        bitmap5.recycle();

        // In each direction the assembled size is corner plus stretched edge plus corner. The
        // middle and edges are drawn first and the corners last.
        Bitmap mbs8 = Bitmap.createBitmap(bitmap0.getWidth() + mbs2.getWidth() + bitmap02.getWidth(), bitmap0.getHeight() + mbs4.getHeight() + bitmap4.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas dCanvas8 = new Canvas(mbs8);
        dCanvas8.drawBitmap(mbs5, bitmap0.getWidth(), bitmap0.getHeight(), null);
        dCanvas8.drawBitmap(mbs2, bitmap0.getWidth(), 0, null);
        dCanvas8.drawBitmap(mbs4, 0, bitmap0.getHeight(), null);
        dCanvas8.drawBitmap(mbs6, bitmap0.getWidth() + mbs2.getWidth(), bitmap0.getHeight(), null);
        dCanvas8.drawBitmap(mbs7, bitmap0.getWidth(), bitmap0.getHeight() + mbs4.getHeight(), null);
        dCanvas8.drawBitmap(bitmap0, 0, 0, null);

        dCanvas8.drawBitmap(bitmap02, bitmap0.getWidth() + mbs2.getWidth(), 0, null);
        dCanvas8.drawBitmap(bitmap4, 0, bitmap0.getHeight() + mbs4.getHeight(), null);
        dCanvas8.drawBitmap(bitmap6, bitmap0.getWidth() + mbs2.getWidth(), bitmap0.getHeight() + mbs4.getHeight(), null);

        int wd = mbs8.getWidth();
        int hd = mbs8.getHeight();


        // Text area inside the grown bitmap, inset by the same padding as before.
        Rect dst = new Rect();
        dst.left = 0 + style.paddingLeft;
        dst.top = 0 + manPadding;
        dst.right = wd - style.paddingRight;
        dst.bottom = hd - manPaddingRight;
        Canvas canvas = new Canvas(mbs8);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float fontTotalHeight = fontMetrics.bottom - fontMetrics.top;
        // Baseline of the first line: with top −30 and bottom 8 the total is 38, so (19 − 8) × 2 =
        // 22, plus dst.top and 4; a dst.top of 10 gives 36.
        float offY = (fontTotalHeight / 2 - fontMetrics.bottom) * 2 + dst.top + 4;
        // Text is centred within the wider of the text area and the widest line. The outline
        // stroke is drawn first, only if it is visible and differs from textColor, and the fill
        // goes over it.
        if (style.singleLine == 1) {
            String lineText = getText();
            if (lineText == null) {
                lineText = "";
            }
            textPaint.getTextBounds(lineText, 0, lineText.length(), bounds);
            int drawWidth = morSize <= textWidth ? textWidth : morSize;

            if (outlineColor != Color.TRANSPARENT && outlineColor != textColor) {//上层
                textPaint.setColor(outlineColor);
                textPaint.setStrokeWidth(style.strokeWidth);
                textPaint.setStyle(Paint.Style.STROKE);
                textPaint.setFakeBoldText(true);
                canvas.drawText(lineText, dst.left + (drawWidth / 2 - bounds.width() / 2), offY, textPaint);
            }

            textPaint.setColor(textColor);
            textPaint.setStrokeWidth(0);
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(false);
            canvas.drawText(lineText, (drawWidth / 2 - bounds.width() / 2) + dst.left, offY, textPaint);
        } else {
            // Each wrapped line sits one backRect height below the previous one.
            for (int i = 0; i < maps.size(); i++) {
                String findText = maps.get(Integer.toString(i + 1));
                if (findText == null)
                    findText = "";
                textPaint.getTextBounds(findText, 0, findText.length(), bounds);
                int drawWidth = morSize > textWidth ? morSize : textWidth;

                if (outlineColor != Color.TRANSPARENT && outlineColor != textColor) {
                    textPaint.setColor(outlineColor);
                    textPaint.setStrokeWidth(style.strokeWidth);
                    textPaint.setStyle(Paint.Style.STROKE);
                    textPaint.setFakeBoldText(true);
                    canvas.drawText(findText, dst.left + (drawWidth / 2 - bounds.width() / 2), backRect.height() * i + offY, textPaint);
                }

                textPaint.setColor(textColor);
                textPaint.setStrokeWidth(0);

                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setFakeBoldText(false);
                canvas.drawText(findText, (drawWidth / 2 - bounds.width() / 2) + dst.left, backRect.height() * i + offY, textPaint);
            }
        }

        // The composed result becomes originalBitmap, while backgroundBitmap stays the unstretched
        // source for the next rebuild.
        originalBitmap = Bitmap.createBitmap(mbs8);
        bitmap0.recycle();
        mbs2.recycle();
        bitmap02.recycle();
        mbs4.recycle();
        mbs5.recycle();
        mbs6.recycle();
        bitmap4.recycle();
        mbs7.recycle();
        bitmap6.recycle();
        mbs8.recycle();
        // The rotated box is computed from the scaled composed size, so the placement below can
        // use baseWidth and baseHeight.
        computeRotatedBox(0, 0, (int) (wd * scale), (int) (hd * scale), rotation);
        // style.position holds fractions of the container, and x gets half the base width added:
        // 0.1 of 1080 with a base of 400 gives 308.
        if (pendingPosition) {
            centerPoint.y = (int) (containerSize.y * style.position[1]);
            centerPoint.x = (int) (containerSize.x * style.position[0] + baseWidth / 2);
            pendingPosition = false;
        }
        // Keeps the box inside the container; for example, base 400 with a centre x of 100 becomes
        // 200. The right and bottom edges are enforced only for multi-line styles.
        if (shouldRenderNow) {
            if (baseWidth / 2 > this.centerPoint.x) {
                this.centerPoint.x = baseWidth / 2;
            }
            if (baseHeight / 2 > this.centerPoint.y) {
                this.centerPoint.y = baseHeight / 2 + 5;
            }
            if (style.singleLine != 1) {
                if ((this.centerPoint.x + baseWidth / 2) > containerSize.x) {
                    this.centerPoint.x = containerSize.x - baseWidth / 2 - 5;
                }
                if ((this.centerPoint.y + baseHeight / 2) > containerSize.y) {
                    this.centerPoint.y = containerSize.y - baseHeight / 2 - 5;
                }
            } else if ((this.centerPoint.x - baseWidth / 2) > containerSize.x) {
            }
        }
        applyBitmapTransform(originalBitmap, centerPoint, rotation, scale);
    }

    /**
     * Raises the size from 0 in whole steps until the sample string's bounds exceed maxRealHeight,
     * then settles one step below; paint, out and textSize are all left at that size. For example,
     * if size 30 is the first to measure 34 against a limit of 33, the result is 29.
     */
    private float fitTextToHeight(TextPaint paint, final int maxRealHeight, final Rect out) {
        float start = 0F;

        paint.setTextSize(start);
        paint.getTextBounds("旁j", 0, "旁j".length(), out);
        int realHeight = out.height();
        float result = start;
        while (true) {
            if (realHeight > maxRealHeight) {
                result = start - 1f;
                paint.setTextSize(result);
                paint.getTextBounds("旁j", 0, "旁j".length(), out);
                realHeight = out.height();
                break;
            } else {
                start += 1f;
            }
            paint.setTextSize(start);
            paint.getTextBounds("旁j", 0, "旁j".length(), out);
            realHeight = out.height();
        }
        result = start - 1f;
        textSize = result;
        return result;
    }

    /**
     * Stores the text and forces a font refit. For _Tag styles with a template, the text is
     * measured at 24 px; when the scaled template width is at most the text width plus 50, scale
     * grows in 0.2 steps up to (screen width − 100) / template width. In stretch mode 1 the baked
     * bitmap is rebuilt, clamped into the container only once the constructor has finished.
     */
    public void setText(String text) {
        this.text = text;
        lastTextPoint.set(0, 0);
        SubtitleTemplate st = style.getTemplate();
        if (st != null) {
            if (style.styleId == _Tag) {
                textPaint.setTextSize(24);
                int wd = (int) textPaint.measureText(text);
                float width = originalBitmap.getWidth();
                int bwidth = (int) ((st.getEnd()[0] - st.getStart()[0]) * width);
                int bwidth2 = (int) (bwidth * scale);
                float newScale = scale;
                int minWidth = wd + 50;
                // Example: a bitmap 400 wide with template 0.1–0.9 gives 320. At scale 1, with
                // text 400 px wide (needing 450) on a 1080 px screen, the limit is about 3.06 and
                // the scale steps 1.2 → 384, 1.4 → 448, 1.6 → 512, so setScale(1.6) is called.
                // Text too long for that stops at the limit.
                if (bwidth2 <= minWidth) {//设置大小
                    float limitScale = (float) ((metrics.widthPixels - 100.0) / bwidth);
                    while (true) {
                        if (bwidth2 < minWidth) {
                            newScale = 0.2F + newScale;
                            if (!(newScale >= limitScale)) {
                                bwidth2 = (int) (bwidth * newScale);
                                continue;
                            }
                        } else {
                            limitScale = newScale;
                        }
                        setScale(limitScale);
                        break;
                    }
                }
            } else {
                if (style.stretchMode == 1) {
                    buildTextBitmap(initialized);
                }
            }
        }
        invalidate();
    }

    /**
     * False while the constructor's setText runs, so that first buildTextBitmap does not clamp the
     * centre into the container.
     */
    private boolean initialized;

    /**
     * 设置文字颜色
     *
     * @param color 颜色
     */
    public void setTextColor(int color) {
        // Stretch mode 1 has the colour baked into its bitmap, so it rebuilds; other modes pick up
        // the colour at the next draw.
        textColor = color;
        if (style.stretchMode == 1) {
            rebuildTextBitmap();
        }
        invalidate();
    }

    public void setOutlineColor(int color) {
        setOutlineColor(color, true);
    }

    /**
     * 设置描边颜色
     *
     * @param color 颜色
     */
    private void setOutlineColor(int color, boolean shouldRenderNow) {


        // Stretch mode 1 rebuilds even when the colour is unchanged.
        if (outlineColor != color) {

            outlineColor = color;
        }
        if (style.stretchMode == 1)
            rebuildTextBitmap();
        if (shouldRenderNow) {
            invalidate();
        }

    }

    public float getRotationAngle() {
        return rotation;
    }

    /**
     * Resets lastTextPoint to force a refit, then applies the typeface from FontLoader; a null
     * typeface or an exception falls back to the default face and clears fontPath. The
     * stretch-mode rebuild and the redraw happen only with shouldRenderNow, so the constructor's
     * early call does not read style before it is set.
     */
    private void applyFont(String path, boolean shouldRenderNow) {
        lastTextPoint.set(0, 0);
        try {
            this.fontPath = path;
            Typeface tf = FontLoader.getTypeface(path);
            if (tf != null)
                textPaint.setTypeface(tf);
            else {
                this.fontPath = null;
                textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
            }
            if (shouldRenderNow) {
                if (style.stretchMode == 1)
                    rebuildTextBitmap();
                invalidate();
            }

        } catch (Exception e) {
            fontPath = null;
            resetFont(shouldRenderNow);
            e.printStackTrace();
        }
    }

    /**
     * 设置字体路径
     *
     * @param path 字体文件路径
     */
    public void setFont(String path) {
        applyFont(path, true);
    }

    /**
     * Sets the default face and clears the path, following the same rebuild and redraw rule as
     * applyFont.
     */
    public void resetFont(boolean shouldRenderNow) {
        fontPath = null;
        textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.NORMAL));
        if (shouldRenderNow) {
            if (style.stretchMode == 1)
                rebuildTextBitmap();
            invalidate();
        }
    }

    private String fontPath;

    public String getFontPath() {
        return fontPath;
    }


    public int getTextColor() {
        return textColor;
    }

    /**
     * 获取中心坐标
     *
     * @return 中心坐标
     */
    public Point getCenterPoint() {
        return centerPoint;
    }

    public float getScale() {
        return scale;
    }

    /**
     * Returns lastScale, not the current scale.
     */
    public float getZoomFactor() {
        return lastScale;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    /**
     * Restores full opacity; setSelectMode, a first-time applyStyle and release remove any pending
     * run of it.
     */
    Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            setAlpha(1F);
        }
    };

    /**
     * Main-looper handler, so frame loads queued by applyStyle and refreshText run on the UI
     * thread; empty paths are ignored.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_RENDERTEXTBITMAP) {
                String path = (String) msg.obj;
                if (!TextUtils.isEmpty(path)) {
                    setBackgroundPath(path, true);
                }
            }
        }
    };

    public interface OnDeleteListener {
        void onDelete(SubtitleView view);
    }

    /**
     * Order matters here: handle sizes come from the delete icon before any box is computed, the
     * background loads before style exists, and applyStyle with isFirst false keeps the colours
     * passed in. scale starts as style.zoomFactor when that is non-zero, and the final
     * setScale(scale) then applies the argument. For example, an argument of 1.0 with zoomFactor
     * 1.5 builds at 1.5 and ends at 1.0.
     */
    public SubtitleView(Context context, float rotation, String text, int textColor, String fontPath, float scale, Point containerSize, Point position,
                        int textSize, int outlineColor, SubtitleStyle style, String backgroundPath) {
        super(context);
        _Tag = "aatext_sample".hashCode();
        strokePaint = new Paint();
        this.outlineColor = outlineColor;
        this.containerSize = containerSize;
        this.rotation = rotation;
        this.scale = scale;
        if (style.zoomFactor == 0) {
            this.lastScale = scale;
        } else {
            this.lastScale = style.zoomFactor;
        }
        this.scale = lastScale;
        Log.d("SinglePointRotates: ", " mdisf: " + scale + " disf: " + this.scale + " zoomFactor: " + this.lastScale);

        this.textColor = textColor;

        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);

        this.strokePaint.setAntiAlias(true);
        this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_del);

        this.controlIcon = BitmapFactory.decodeResource(getResources(), R.drawable.edit_control);

        handleHalfWidth = deleteIcon.getWidth() / 2;
        handleHalfHeight = deleteIcon.getHeight() / 2;

        loadBackground(backgroundPath);

        applyFont(fontPath, false);

        setCenterPoint(position);
        applyStyle(false, style, 1000, false, this.scale);
        initialized = false;
        setText(text);
        initialized = true;
        setScale(scale);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    /**
     * Cancels the pending opacity reset, recycles the bitmaps held from the last draw and resets
     * textPaint to its defaults.
     */
    public void release() {
        handler.removeCallbacks(clearRunnable);
        releaseCaches();
        if (textPaint != null) {
            textPaint.reset();
        }
    }

    private void releaseCaches() {

        clearCaches();
    }

    private int backgroundStyle;

    /** The word's background style, kept with the view while it is edited. */
    public void setBackgroundStyle(int backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public int getBackgroundStyle() {
        return backgroundStyle;
    }

    /** The text is laid out centred (Layout.Alignment.ALIGN_CENTER). */
    public int getTextAlign() {
        return Layout.Alignment.ALIGN_CENTER.ordinal();
    }

    /** The typeface style of the text (Typeface.NORMAL, BOLD, ...). */
    public int getTextStyle() {
        // A paint without a typeface reports NORMAL.
        Typeface face = textPaint.getTypeface();
        return face == null ? Typeface.NORMAL : face.getStyle();
    }

    private int fontId = -1;

    /** The style's font number, kept with the view (the face drawn is the one setFont applied). */
    public void setFontId(int fontId) {
        this.fontId = fontId;
    }

    /** The id of the style the view draws. */
    public int getStyleId() {
        // Returns 0 while no style has been set.
        return style == null ? 0 : style.styleId;
    }

    /** The text is never drawn mirrored. */
    public boolean isFlipped() {
        return false;
    }

    /** Number of characters of the text. */
    public int getLength() {
        return text == null ? 0 : text.length();
    }

    /** A word without text of its own shows the hint. */
    public void setHint(String hint) {
        // Goes through setText, so the font refit and any _Tag rescale or stretch rebuild follow.
        if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(hint)) {
            setText(hint);
        }
    }
}
