package com.rd.xpk.editor.modal;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 视频行数据模型
 * 视频也属于图片行，视频在时间线上也是表现为帧的形式<br>
 * 易错点：视频的路径检查需外部实现<br>
 */
public class VideoObject extends ImageObject {

    /**
     * 关键帧：区域与时长
     */
    public static class ArrayEntry {
        /**
         * Duration of this keyframe, read back from array slot 1 and narrowed to int.
         */
        public int value;
        public Rect rect;
    }


    /**
     * Used only by CREATOR; every other field comes from readFromParcel.
     */
    VideoObject() {
        setKind(1);
    }

    /**
     * Construct a video object to specified the duration and track position
     *
     * @param duration duration of clip
     * @param track    index of track
     * @param position zero base index of clip on track
     */
    public VideoObject(int duration, int track, int position) {
        setTotalDuration(duration);
        setTrackIndex(track);
        setTrackSlot(position);
        // A color factor of 100 is the default, as documented on setFactor.
        setFactor(0x64);
        setSpeed(1f);
        setKeepAspect(false);
        setKind(1);
    }

    public VideoObject(VideoObject clone) {
        super(clone);
    }

    public VideoObject(String path, int duration, int track, int position) {
        this(duration, track, position);
        setPath(path);
    }

    @Override
    protected int getObjectType() {
        // The identity is refreshed from hashCode on every media type query, so it follows this
        // instance and not its content.
        setHandleKey(hashCode());
        return 1;
    }

    // Not supported for video clips
    @Override
    public final void setPixelData(byte[] data, int pitch, int bpp) {
    }

    @Override
    public final void setMuted(boolean b) {
    }

    public void addKeyframe(Rect target, int duration) {
        // Rects and durations live in two parallel arrays, appended at -1; both must always be
        // added together or indices drift apart.
        native_setArrayData(0, -1, packRect(target));
        native_setArrayData(1, -1, duration);
    }

    public int getKeyframeCount() {
        return native_getArrayDataSize(0);
    }

    public ArrayEntry getKeyframe(int index) {
        ArrayEntry kf = new ArrayEntry();
        kf.rect = unpackRect(native_getArrayData(0, index));
        // Durations are stored as long and cast back, so values beyond int range are truncated.
        kf.value = (int) native_getArrayData(1, index);
        return kf;
    }

    public boolean removeKeyframes() {
        // Both arrays are cleared even if the first removal fails; the result is true only when
        // both succeed.
        boolean rects = (native_removeArrayData(0) >= 0);
        boolean timestamps = (native_removeArrayData(1) >= 0);
        return rects && timestamps;

    }

    /**
     * Set the desired color factor
     *
     * @param factor factor value, 100 by default
     */
    public void setFactor(int factor) {
        native_setData(18, factor);
    }

    /**
     * Get video color factor
     *
     * @return factor value
     */
    public int getFactor() {
        return native_getInteger(18);
    }

    /**
     * Set video playing speed
     *
     * @param speed between 0.25 and 4.0 inclusive
     * @return the speed is valid or not
     */
    public boolean setSpeed(float speed) {
        // Rejects out-of-range values, including NaN, because every comparison with NaN is false.
        if (!((speed >= 0.25f) && (speed <= 4.0f)))
            return false;

        // Speed is kept as hundredths, truncated: 1.255 is stored as 125 and read back as 1.25.
        native_setData(19, (int) (speed * 100));
        return true;
    }

    /**
     * Get video playing speed
     *
     * @return speed
     */
    public float getSpeed() {
        return native_getInteger(19) / 100f;
    }

    /**
     * Setting video clip to auto looping
     *
     * @param b auto looping or not
     */
    public void setLooping(boolean b) {
        setSlotValue(1, b ? 1L : 0L);
    }

    @Override
    protected Rect getBounds() {
        Rect bounds = getClipRect();
        // An empty clip rect falls back to the first keyframe rect, so keyframed clips still
        // report bounds.
        if (bounds.isEmpty() && getKeyframeCount() > 0) {
            bounds = getKeyframe(0).rect;
        }
        return bounds;
    }

    @Override
    protected int computeClipDuration(boolean injectSlowmoInterp) {
        // Unless slow-motion interpolation is injected, duration is scaled by speed: 10000 at
        // speed 2.0 gives 5000. The zero check guards the division.
        if (!injectSlowmoInterp && getSpeed() != 0)
            return (int) (super.computeClipDuration(false) / getSpeed());
        return super.computeClipDuration(injectSlowmoInterp);
    }

    public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {

        @Override
        public VideoObject createFromParcel(Parcel in) {
            VideoObject obj = new VideoObject();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public VideoObject[] newArray(int size) {
            return new VideoObject[size];
        }
    };

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must mirror writeToParcel: a count, then one rect and one duration long per keyframe, in
        // that order.
        int count = in.readInt();
        for (int i = 0; i < count; ++i) {
            native_setArrayData(0, -1, in.readLong());
            native_setArrayData(1, -1, in.readLong());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        int count = getKeyframeCount();
        dest.writeInt(count);
        for (int i = 0; i < count; ++i) {
            dest.writeLong(native_getArrayData(0, i));
            dest.writeLong(native_getArrayData(1, i));
        }
    }

    @Override
    public MediaObject copy() {
        return new VideoObject(this);
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void setMediaType(int mediaType) {
        super.setMediaType(mediaType);
        // Whatever value is passed, the media type always ends as 1 for video.
        this.mediaType = 1;
    }

    @Override
    public String toString() {
        return String.format("%s,speed(%.3f),factor(%d)", super.toString(), getSpeed(), getFactor());
    }

    /**
     * How much of the timeline one ms of the clip takes: 1 / speed (1 while no speed is set).
     */
    public float getTimeScale() {
        float speed = getSpeed();
        return speed > 0 ? 1 / speed : 1;
    }
}
