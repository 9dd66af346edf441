package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class BlendVideoObject extends ImageObject {
    /**
     * Blend object from a file, using filter mode 2.
     *
     * @param filePath   -
     * @param duration   -
     * @param trackIndex -
     * @param trackSlot  -
     */
    public BlendVideoObject(String filePath, int duration, int trackIndex, int trackSlot) {
        this(filePath, duration, trackIndex, trackSlot, 2, null);
    }

    /**
     * Single-color blend object.
     *
     * @param color      -
     * @param trackStart -
     * @param trimStart  -
     */
    public BlendVideoObject(int color, int trackStart, int trimStart) {
        this(new int[]{color}, trackStart, trimStart);
    }

    /**
     * Blend object from a list of filter types.
     *
     * @param filterTypes -
     * @param trackStart  -
     * @param trimStart   -
     */
    public BlendVideoObject(int[] filterTypes, int trackStart, int trimStart) {
        // The colour constructors use filter mode 65537, which setTimelineChecked rejects.
        setFilterMode(65537);
        setFilterTypes(filterTypes);
        setRange(trackStart, trimStart);
        setTrackIndex(0);
        setTrackSlot(0);
    }

    /**
     * Blend object from a file with the given filter mode and extra data path.
     *
     * @param filePath        -
     * @param duration        -
     * @param trackIndex      -
     * @param trackSlot       -
     * @param filterMode      -
     * @param pngOrComposeTex -
     */
    public BlendVideoObject(String filePath, int duration, int trackIndex, int trackSlot, int filterMode, String pngOrComposeTex) {
        setTotalDuration(duration);
        setTrackIndex(trackIndex);
        setTrackSlot(trackSlot);
        setFilterMode(filterMode);
        setPath(filePath);
        // Stores the extra texture path in data slot 1 and may be null.
        setEntry(1, 0L, pngOrComposeTex);
    }

    public BlendVideoObject(BlendVideoObject info) {
        super(info);
    }

    BlendVideoObject() {
    }

    @Override
    public MediaObject copy() {
        return new BlendVideoObject(this);
    }

    @Override
    protected int getObjectType() {
        setHandleKey(hashCode());
        return 6;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * set filter-mode
     *
     * @param filterMode -
     */
    private void setFilterMode(int filterMode) {
        setSlotValue(0, (long) filterMode);
    }

    /**
     * get filter-mode
     *
     * @return -
     */
    public int getFilterMode() {
        return (int) getSlotValue(0);
    }

    /**
     * set blend-color-types; the first one goes through setAngle, the rest are appended
     *
     * @param types -
     */
    public void setFilterTypes(int[] types) {
        if (types == null || types.length == 0)
            throw new IllegalArgumentException("Invalid filter type list");

        super.setAngle(types[0]);

        if (types.length > 1) {
            for (int i = 1; i < types.length; i++) {
                native_setArrayData(5, -1, types[i]);
            }
        }
    }

    /**
     * rejects a range whose end lies before its start
     *
     * @param trackStart -
     * @param trimStart  -
     * @return -
     */
    @Override
    public boolean setRange(int trackStart, int trimStart) {
        // Checked only when both values are positive, so zero or negative values skip the check.
        if (trimStart > 0 && trackStart > 0)
            if (trimStart - trackStart < 0)
                throw new IllegalArgumentException("Timeline range invalid!");

        return super.setRange(trackStart, trimStart);
    }

    /**
     * not supported for filter modes 65536 and 65537
     *
     * @param start -
     * @param end   -
     */
    @Override
    public boolean setClipRange(int start, int end) {
        if (getFilterMode() == 65536 || getFilterMode() == 65537) {
            throw new IllegalArgumentException("Not supported!");

        } else {
            return super.setClipRange(start, end);
        }
    }

    @Override
    protected void readFromParcel(Parcel in) {
        super.readFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public void setFilePath(String path) {
        // The file path is fixed by the constructor; this always throws.
        throw new IllegalArgumentException("Not supported!");
    }

    @Override
    public void setAngle(int color) {
        super.setAngle(color);
    }

    public static final Parcelable.Creator<BlendVideoObject> CREATOR = new Parcelable.Creator<BlendVideoObject>() {
        @Override
        public BlendVideoObject createFromParcel(Parcel in) {
            BlendVideoObject dest = new BlendVideoObject();
            dest.readFromParcel(in);
            return dest;
        }

        @Override
        public BlendVideoObject[] newArray(int size) {
            return new BlendVideoObject[size];
        }
    };
}
