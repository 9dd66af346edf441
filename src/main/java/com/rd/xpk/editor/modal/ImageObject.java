/*
 * Image or video clip model. Most values live in numbered native slots: pixel data, angle,
 * transitions, rects, scale type, rotation and flip. layoutMode is a Java field. Width and height
 * are stored as track index and slot, and the getters swap them when the rotation is 90 or 270.
 * prepare fits a rect of the clip's aspect ratio into a width by height frame according to
 * layoutMode. For scale types 3 and 2 it then stores that rect and a copy enlarged 1.05 times
 * about the centre as the source and destination rects. Setters that change the shape set
 * layoutMode to 1 when the ratio is below 1 or a clip rect is set, and to 2 otherwise.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;

public class ImageObject extends MediaObject {

    /**
     * -
     *
     * @param file       - default fillScreen
     * @param duration   - 4000 when not positive
     * @param trackIndex -
     * @param trackSlot  -
     */
    public ImageObject(String file, int duration, int trackIndex, int trackSlot) {
        // A non-positive duration becomes 4000.
        if (duration <= 0)
            duration = 4000;

        setTrackIndex(trackIndex);

        setTrackSlot(trackSlot);
        setTotalDuration(duration);

        setPath(file);
        setFillScreen(true);
        // A height of 0 gives a NaN or infinite ratio; neither is below 1, so with no clip rect
        // layoutMode keeps its default 2.
        if (getAspectRatio() < 1.0f || !getBounds().isEmpty())
            layoutMode = 1;
    }

    public ImageObject(ImageObject object) {
        super(object);
        // layoutMode is a Java field, so it is copied here by hand.
        this.layoutMode = object.layoutMode;
    }

    /**
     * @param out  -
     * @param flag -
     */
    @Override
    public void writeToParcel(Parcel out, int flag) {
        super.writeToParcel(out, flag);
        // Written after the base fields as slot 0's bytes and then layoutMode; readFromParcel
        // reads them back in the same order.
        out.writeByteArray(native_getByteArray(0));
        out.writeInt(layoutMode);
    }

    /**
     * @param in -
     */
    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        native_setData(0, in.createByteArray());
        layoutMode = in.readInt();
    }

    @Override
    public MediaObject copy() {
        return new ImageObject(this);
    }

    @Override
    protected int getObjectType() {
        setHandleKey(hashCode());
        return 0;
    }

    @Override
    public Object clone() {
        return copy();
    }

    public void setFilePath(String file) {
        setEntry(1, 0L, file);
    }

    /**
     * a locked object always gets angle 0
     *
     * @param angle -
     */
    public void setAngle(int angle) {
        // Stored in slot 4. While locked, 0 is stored whatever angle is passed.
        native_setData(4, isLocked() ? 0 : angle);
    }

    public boolean isLocked() {
        // Locked means slot 0 holds exactly 1.
        return getSlotValue(0) == 1L;
    }

    public void setLocked(boolean locked) {
        setSlotValue(0, locked ? 1L : 0L);
    }

    /**
     * Null or empty data is ignored. Otherwise the path is cleared and width and height go into
     * track index and slot, the unrotated dimensions.
     */
    public void setImageData(byte[] image, int width, int height) {
        if (image != null && image.length > 0) {
            setPath((String) null);
            setTrackIndex(width);
            setTrackSlot(height);
            native_setData(0, image);
        }
    }

    /**
     * clipRect; with a scale type set, an empty outRect takes the clipRect
     *
     * @param clipRect -
     * @param outRect  -
     */
    public void setClipRect(Rect clipRect, Rect outRect) {

        // A null rect is stored as 0.
        native_setData(16, clipRect != null ? packRect(clipRect) : 0l);
        // Example: scale type 3, clipRect (0,0,100,50) and no outRect, so slot 17 gets a copy of
        // (0,0,100,50).
        if (getScaleType() > 0 && clipRect != null && !clipRect.isEmpty() && (outRect == null || outRect.isEmpty()))
            outRect = new Rect(clipRect);
        native_setData(17, outRect != null ? packRect(outRect) : 0l);
        if (getAspectRatio() < 1.0f || !getBounds().isEmpty())
            layoutMode = 1;
        else
            layoutMode = 2;
    }

    /**
     * -
     *
     * @param strInBitmap -
     * @param dstRect     -
     * @param trackStart  -
     * @param trimStart   -
     */
    public void setRects(Rect strInBitmap, Rect dstRect, int trackStart, int trimStart) {
        native_setData(14, strInBitmap != null ? packRect(strInBitmap) : 0l);
        native_setData(15, dstRect != null ? packRect(dstRect) : 0l);

        // The secondary size is stored only when both values are positive.
        if (trackStart > 0 && trimStart > 0) {
            setSecondaryTrackIndex(trackStart);
            setSecondaryTrackSlot(trimStart);
        }
    }

    public void setRects(RectF strInBitmap, RectF dstRect, int trackStart, int trimStart) {
        native_setData(14, strInBitmap != null ? packRect(strInBitmap) : 0l);
        native_setData(15, dstRect != null ? packRect(dstRect) : 0l);
        if (trackStart > 0 && trimStart > 0) {
            setSecondaryTrackIndex(trackStart);
            setSecondaryTrackSlot(trimStart);
        }
    }

    /**
     * setScaleType; prepareLayout scales the rects by 1.05 for types 2 and 3
     *
     * @param type -
     */
    public void setScaleType(int type) {
        native_setData(13, type);
    }

    /**
     * fill screen uses scale type 3, otherwise 2
     *
     * @param asFill-
     */
    public void setFillScreen(boolean asFill) {
        if (asFill) {
            setScaleType(3);
        } else {
            setScaleType(2);
        }
    }

    /**
     * rotation is stored modulo 360
     *
     * @param angle -
     */
    public void setRotation(int angle) {

        // Java's % keeps the sign: 450 is stored as 90 and -90 stays -90. Because -90 % 180 is not
        // 0, the getters still swap width and height.
        native_setData(20, angle % 360);
        if (getAspectRatio() < 1.0f || !getBounds().isEmpty())
            layoutMode = 1;
        else
            layoutMode = 2;
    }

    public void setFlipMode(int type) {
        native_setData(21, type);
    }

    @Override
    public void setTotalDuration(int i) {
        super.setTotalDuration(i);
    }

    protected Rect getBounds() {
        return getClipRect();
    }

    public float getAspectRatio() {
        Rect cropRect = getBounds();
        // With no clip rect, the ratio is width over height as returned by the rotated getters.
        if (cropRect.isEmpty()) {
            // Without a clip rect, the ratio is width over height, taken from the rotated getters.
            // It is NaN or infinite when the height is 0.
            return (float) getTrackIndex() / (float) getTrackSlot();
        } else {
            return (float) cropRect.width() / (float) cropRect.height();
        }
    }

    public int getScaleType() {
        return native_getInteger(13);
    }

    public int getRotation() {
        return native_getInteger(20);
    }

    public Rect getClipRect() {
        return unpackRect(native_getLong(16));
    }

    public Rect getSourceRect() {
        return unpackRect(native_getLong(14));
    }

    public Rect getDestRect() {
        return unpackRect(native_getLong(15));
    }

    public int getFlipMode() {
        return native_getInteger(21);
    }

    @Override
    public void prepare(int width, int height, EnhanceVideoEditor editor) {
        Rect rect = new Rect(0, 0, width, height);
        float aspectRatio = getAspectRatio();
        // Both ratios pass through roundToTwoDecimals before they are compared, so close ratios
        // count as equal and keep the full frame.
        float sceneRatio = roundToTwoDecimals(aspectRatio);
        int layoutMode = getLayoutMode();
        if (layoutMode == 0) {
            rect = null;// 不用处理
        } else if (sceneRatio != roundToTwoDecimals((float) width / height)) {

            switch (layoutMode) {
                case 2:
                    // Mode 2 leaves filling rect to computeCenterRect.
                    computeCenterRect(sceneRatio, width, height, rect);
                    break;
                default:
                    // Example: a 1280x720 frame and ratio 0.56 give outWidth round(403.2) = 403,
                    // so rect is (438,0,841,720). A 720x1280 frame and ratio 1.78 give outWidth
                    // 2278, more than 720, so outHeight is 404 and rect is (0,438,720,842).
                    int outWidth = Math.round(height * sceneRatio);
                    if (width >= outWidth) {
                        rect.left = (width - outWidth) / 2;
                        rect.right = rect.left + outWidth;
                        rect.top = 0;
                        rect.bottom = height;
                    } else {
                        int outHeight = (int) (width / sceneRatio);
                        rect.left = 0;
                        rect.right = width;
                        rect.top = (height - outHeight) / 2;
                        rect.bottom = rect.top + outHeight;
                    }
                    break;
            }
        }

        if (rect != null) {
            // Stores rect as the source rect, clears the destination, and records the frame size
            // as the secondary size.
            setRects(rect, null, width, height);
        }

        // With layout mode 0, rect is null, so the rects for scale types 2 and 3 are left as they
        // are.
        if (rect != null && getScaleType() == 3) {// CENTER_CROP需要设置input_rect
            RectF input = new RectF(rect);
            RectF src = new RectF();
            Matrix matrix = new Matrix();
            // Scaling about the frame centre enlarges the rect 1.05 times. For (0,0,1280,720) this
            // gives (-32,-18,1312,738). Type 3 uses the enlarged rect as the destination, and type
            // 2 uses it as the source.
            matrix.setScale(1.05f, 1.05f, width / 2f, height / 2f);
            matrix.mapRect(src, input);
            setRects(input, src, width, height);
        } else if (rect != null && getScaleType() == 2) {// CENTER_INSIDE需要设置in_rect跟out_rect
            RectF output = new RectF(rect);
            RectF src = new RectF();
            Matrix matrix = new Matrix();
            matrix.setScale(1.05f, 1.05f, width / 2f, height / 2f);
            matrix.mapRect(src, output);
            setRects(src, output, width, height);
        }
    }

    /**
     * @param out -
     */
    void setTransitionOut(Transition out) {
        // out must be non-null; only its id is stored, in slot 12.
        native_setData(12, out.getId());
    }

    int getTransitionOutId() {
        return native_getInteger(12);
    }

    /**
     * @param intro -
     */
    void setTransitionIn(Transition intro) {
        native_setData(11, intro.getId());
    }

    int getTransitionInId() {
        return native_getInteger(11);
    }

    /**
     * The picture as raw pixels: data of a width-by-height picture (a single pixel for the blink
     * transitions' solid colour).
     */
    public void setPixelData(byte[] data, int width, int height) {
        setImageData(data, width, height);
    }

    /**
     * 1 for a video clip, 0 for a picture.
     */
    public void setKind(int kind) {
        native_setData(INDEX_KIND, kind);
    }

    /**
     * false lets the clip be stretched to its display rect.
     */
    public void setKeepAspect(boolean keep) {
        native_setData(INDEX_KEEP_ASPECT, keep ? 1 : 0);
    }

    public void setMuted(boolean muted) {
        native_setData(INDEX_MUTED, muted ? 1 : 0);
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * 2 unless a constructor or setter decides otherwise; 0 makes prepare leave the rects
     * unchanged.
     */
    protected int layoutMode = 2;

    // Store slots of the values above; 11-17, 20 and 21 hold the transitions, rects, scale type,
    // rotation and flip.
    private static final int INDEX_KIND = 23;
    private static final int INDEX_KEEP_ASPECT = 24;
    private static final int INDEX_MUTED = 25;

    @Override
    public int getTrackSlot() {
        // At 90 or 270 degrees the stored height is reported as the width and vice versa.
        return getRotation() % 180 == 0 ? getUnrotatedHeight() : getUnrotatedWidth();
    }

    @Override
    public int getTrackIndex() {
        return getRotation() % 180 == 0 ? getUnrotatedWidth() : getUnrotatedHeight();
    }

    /**
     * The unrotated getters read the stored values without the swap.
     */
    public int getUnrotatedHeight() {
        return super.getTrackSlot();
    }

    public int getUnrotatedWidth() {
        return super.getTrackIndex();
    }

    public static final Parcelable.Creator<ImageObject> CREATOR = new Parcelable.Creator<ImageObject>() {
        @Override
        public ImageObject createFromParcel(Parcel in) {
            ImageObject result = new ImageObject();
            result.readFromParcel(in);
            return result;
        }

        @Override
        public ImageObject[] newArray(int size) {
            return new ImageObject[size];
        }
    };

    /**
     * Skips the default duration, scale type and layout setup; used before readFromParcel.
     */
    protected ImageObject() {
    }
}
