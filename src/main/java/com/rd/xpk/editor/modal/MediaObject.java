/*
 * Base for timeline media objects whose state lives in a native object reached through indexed
 * slots: scalars by index, arrays by index and position, and byte strings at INDEX_STRING_BASE
 * plus an entry number. Subclasses supply getObjectType, which the constructors write into
 * INDEX_DATA_OBJECT, and copy. Accessors pack several values into one slot, such as track index
 * and slot in one long, or a rect in four 16-bit fields. writeToParcel and readFromParcel move the
 * sort weight, slots 0 to 22, the fade slots, the entry array and the slot-value array in one
 * fixed order.
 */
package com.rd.xpk.editor.modal;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;

import java.math.BigDecimal;

public abstract class MediaObject implements Parcelable {

    public static final int MEDIA_TYPE_TRANSITION = 2;
    public static final int MEDIA_TYPE_GROUP = 4;
    public static final int MEDIA_TYPE_EFFECT = 5;

    public static final int INDEX_PATH = 0;

    protected static final int INDEX_DATA_OBJECT = 0;
    protected static final int INDEX_ID = 1;
    protected static final int INDEX_TRACK_SLOT = 2;
    protected static final int INDEX_ENTRY_TIME = 3;
    protected static final int INDEX_SLOT_VALUE = 4;
    protected static final int INDEX_CHILD_LIST = 5;

    protected static final int INDEX_TRANSITION_CLIPS = 2;

    protected static final int INDEX_CLIP_START = 5;
    protected static final int INDEX_CLIP_END = 6;
    protected static final int INDEX_RANGE_START = 7;
    protected static final int INDEX_RANGE_END = 8;
    protected static final int INDEX_DISPLAY_OFFSET = 9;

    protected static final int INDEX_SECONDARY_TRACK_SLOT = 22;

    // Strings of the entry array are stored at this offset plus the entry index
    protected static final int INDEX_STRING_BASE = 100;
    /**
     * Integer.MIN_VALUE marks no weight; isSortWeightUnset tests for it and resetSortWeight
     * restores it, so a real weight can never be MIN_VALUE.
     */
    private int sortWeight = Integer.MIN_VALUE;
    /**
     * How the object's picture is given: 0 raw pixel data (setPixelData), 1 a video. It is also
     * the slot a custom-media transition marks itself in.
     */
    protected int mediaType;
    /**
     * Nonzero means a native object exists; release and finalize call native_finalize only then,
     * and groups and transitions pass this value into native arrays to refer to a child or clip.
     */
    protected long m_lNativeHandle;


    static {
        // Runs once when the class loads, before any constructor calls native_setup.
        native_init();
    }

    protected MediaObject() {
        // getObjectType is called from here, before subclass field initializers run, so overrides
        // may only use hashCode or constants; the overrides in these classes also set the ID
        // through setHandleKey.
        native_setup(null);
        native_setData(INDEX_DATA_OBJECT, getObjectType());
    }

    /**
     * @param object object copy from
     */
    public MediaObject(MediaObject object) {
        // Native state is set up from the given object, then the ID is replaced by this object's
        // own hashCode, so a copy does not share the source's ID unless a caller sets it back, as
        // Transition.setClips does.
        native_setup(object);
        setHandleKey(hashCode());
        native_setData(INDEX_DATA_OBJECT, getObjectType());

    }

    /**
     * @param input2round input value
     * @return value cut down to two decimals
     */
    protected static float roundToTwoDecimals(float input2round) {
        // NaN passes through unchanged; an infinite value reaches the BigDecimal constructor,
        // which throws NumberFormatException.
        if (!Float.isNaN(input2round)) {
            BigDecimal bigDecimal = new BigDecimal(input2round);
            // ROUND_FLOOR rounds toward negative infinity, so 1.239 gives 1.23 and -1.231 gives
            // -1.24.
            return bigDecimal.setScale(2, BigDecimal.ROUND_FLOOR).floatValue();

        }
        return input2round;
    }

    /**
     * Fits a rect of the given aspect around the whole output, centred, so edges may be negative.
     * Example: 1920x1080 with aspect 1.0 keeps width 1920 and gets height 1920, so top is (1080 -
     * 1920) / 2 = -420 and bottom 1500.
     */
    public static void computeCenterRect(float aspect, int outputw, int outputh, Rect crop) {
        float sourceAspect = (float) outputw / outputh;
        int cropWidth;
        if (sourceAspect > aspect) {
            cropWidth = outputw;
        } else {
            cropWidth = Math.round(outputh * aspect);
        }
        int cropHeight;
        if (sourceAspect < aspect) {
            cropHeight = outputh;
        } else {
            cropHeight = Math.round(outputw / aspect);
        }
        crop.left = (outputw - cropWidth) / 2;
        crop.right = crop.left + cropWidth;
        crop.top = (outputh - cropHeight) / 2;
        crop.bottom = crop.top + cropHeight;
    }

    /**
     * Finds the largest rect of the given aspect inside the source, centred. Example: 1920x1080
     * with aspect 1.0 gives width round(1080 * 1.0) = 1080 and height 1080, so left = (1920 -
     * 1080) / 2 = 420, right 1500, top 0, bottom 1080.
     */
    public static void computeCropRect(int srcwidth, int srcheight, float aspect, Rect crop) {
        float sourceAspect = (float) srcwidth / srcheight;
        int cropWidth;
        if (aspect > sourceAspect) {
            cropWidth = srcwidth;
        } else {
            cropWidth = Math.round(srcheight * aspect);
        }
        int cropHeight;
        if (aspect < sourceAspect) {
            cropHeight = srcheight;
        } else {
            cropHeight = Math.round(srcwidth / aspect);
        }
        crop.left = (srcwidth - cropWidth) / 2;
        crop.right = crop.left + cropWidth;
        crop.top = (srcheight - cropHeight) / 2;
        crop.bottom = crop.top + cropHeight;
    }


    /**
     * compute crop rect for fit
     *
     * @param srcw   source width
     * @param srch   source height
     * @param ratiow width part of the crop ratio
     * @param ratioh height part of the crop ratio
     * @param crop   receives the crop rect
     */
    public static void computeCropRectRatio(int srcw, int srch, int ratiow, int ratioh, Rect crop) {

        // The two parts become one float aspect, so 16 and 9 give about 1.778, and the rect is
        // found as in computeCropRect.
        computeCropRect(srcw, srch, (float) ratiow / ratioh, crop);
    }

    protected abstract int getObjectType();

    private final native void native_finalize();

    private final native void native_setup(MediaObject mediaobject);

    private static final native void native_init();

    /**
     * @param index media object index
     */
    protected final native void native_setData(int index, int value);

    /**
     * @param index media object index
     */
    protected final native void native_setData(int index, long value);

    /**
     * @param index      media object index
     * @param slotMember slot value
     * @param value      slot value
     */
    protected final native void native_setArrayData(int index, int slotMember, long value);

    /**
     * @param index media object index
     * @param bytes bytes data to set
     * @return -1 failed ,other success
     */
    protected final native int native_setData(int index, byte bytes[]);


    protected final native int native_getInteger(int indexNumber);

    protected final native long native_getLong(int indexNumber);

    protected final native long native_getArrayData(int indexNumber, int slotMember);

    protected final native byte[] native_getByteArray(int indexNumber);

    /**
     * @param index array index
     * @return array size,-1 error
     */
    protected final native int native_getArrayDataSize(int index);

    /**
     * @param index array index
     * @return 0 sucess -1 failed
     */
    protected final native int native_removeArrayData(int index);

    /**
     * @param key handle key of the object
     */
    protected void setHandleKey(int key) {
        // The ID lives in native slot INDEX_ID; getId reads it back and MediaObjectGroup uses it
        // to reject duplicate children.
        native_setData(INDEX_ID, key);
    }

    /**
     * @return id of object
     */
    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getId() {
        return native_getInteger(INDEX_ID);
    }

    /**
     * @return clip duration, never negative
     */
    protected int computeClipDuration(boolean withTransition) {
        // This base version ignores withTransition. It uses getClipEnd, so an unset end counts as
        // the total duration, and a start after the end gives 0, e.g. start 500 with end 300.
        return Math.max(getClipEnd() - getClipStart(), 0);
    }

    /**
     * @return total duration of object
     */
    public int getTotalDuration() {
        // The scalar at INDEX_ENTRY_TIME; the array stored under the same index holds the entry
        // times used by setEntry.
        return native_getInteger(INDEX_ENTRY_TIME);
    }

    /**
     * @param duration total duration
     */
    protected void setTotalDuration(int duration) {
        native_setData(INDEX_ENTRY_TIME, duration);
    }

    /**
     * Stores the track index in the high word and keeps the current track slot.
     *
     * @param trackIndex track index
     */
    protected void setTrackIndex(int trackIndex) {
        // Negative indexes are ignored. The index goes in the high 32 bits and the current slot
        // stays in the low 32, e.g. index 3 with slot 7 stores 0x0000000300000007.
        if (trackIndex >= 0) {
            native_getLong(INDEX_TRACK_SLOT);
            native_setData(INDEX_TRACK_SLOT, ((long) trackIndex << 32) | getTrackSlot());
        }
    }

    /**
     * @return get track index ,use {@link #getTrackSlot()} get slotvalue
     */
    protected int getTrackIndex() {
        // Arithmetic shift of the high 32 bits; the slot in the low word is dropped.
        return (int) (native_getLong(INDEX_TRACK_SLOT) >> 32);
    }

    /**
     * @return track slot value
     */
    protected int getTrackSlot() {
        // Keeps only the low 32 bits, the part setTrackSlot writes.
        return (int) (native_getLong(INDEX_TRACK_SLOT) & 0x0000000FFFFFFFFl);
    }

    /**
     * @param trackslot track slot
     */
    protected void setTrackSlot(int trackslot) {
        // A negative slot is rejected, which also keeps an int's sign bits from being OR-ed into
        // the index word.
        if (trackslot >= 0) {
            long lrand = native_getLong(INDEX_TRACK_SLOT);
            long trackIdx = lrand >> 32;
            native_setData(INDEX_TRACK_SLOT, (trackIdx << 32) | trackslot);
        }
    }

    public abstract MediaObject copy();

    /**
     * Set path relative to mediaobject
     *
     * @param mediaPath mediao abject path
     */
    public void setPath(String mediaPath) {
        // The path is entry 0 with time 0, so it shares the entry array with entries added through
        // setEntry.
        setEntry(INDEX_PATH, 0, mediaPath);
    }

    /**
     * @return path of object
     */
    public String getPath() {
        return readStringAt(0);
    }

    /**
     * @param index   entry index, out of range adds to end
     * @param timeMs  time of entry in ms
     * @param strpath path from String
     * @return true ,false failed
     */
    protected boolean setEntry(int index, long timeMs, String strpath) {
        boolean makeroom = false;
        // An index below 0 or at or past the current count is treated as an append.
        if (0 > index || index >= native_getArrayDataSize(INDEX_ENTRY_TIME)) {
            makeroom = true;
        }
        // Times are stored multiplied by 1000 and getEntryTime divides them back, so 40 ms is
        // stored as 40000.
        native_setArrayData(INDEX_ENTRY_TIME, index, timeMs * 1000l);
        // For an append the count is read again after the array write and the string goes to the
        // last position, e.g. with two entries setEntry(-1, 40, "a") stores its bytes at
        // INDEX_STRING_BASE + 2. A null path sends null bytes; success is a non-negative native
        // result.
        boolean sucess = native_setData(INDEX_STRING_BASE + (makeroom ? native_getArrayDataSize(INDEX_ENTRY_TIME) - 1 : index),
                strpath == null ? null : strpath.getBytes()) >= 0;
        return sucess;
    }

    /**
     * @return string of entry at index
     */
    protected String readStringAt(int index) {
        // Decoded with the platform default charset, the same one setEntry encodes with; no bytes
        // gives null.
        byte[] bytes = native_getByteArray(INDEX_STRING_BASE + index);
        return bytes != null ? new String(bytes) : null;
    }

    /**
     * @param index index in clip
     * @return with index timems
     */
    protected long getEntryTime(int index) {
        long entryTime = native_getArrayData(INDEX_ENTRY_TIME, index);
        // Negative stored times read as 0; others are divided by 1000, so 40000 gives 40 ms.
        return entryTime < 0 ? 0 : entryTime / 1000l;
    }

    /**
     * Release the resources associated with this object.
     */
    public void release() {
        if (m_lNativeHandle != 0) {
            native_finalize();
        }
    }

    /**
     * @param startMs clip start time
     * @param endMs   clip end time
     * @return true success, false when <code>end <= 0</code>, when
     * <code>start >= total duration</code> or when <code>start >= end</code>
     * (except both being 0)
     */
    public boolean setClipRange(final int startMs, final int endMs) {
        boolean result = false;
        // Only the start is checked against the total duration; the end may pass it. With a total
        // of 10000, (2000, 5000) is stored, (12000, 15000) fails because the start is not below
        // the total, and (3000, 3000) fails because start equals end. On failure the old range
        // stays.
        if (endMs > 0) {
            int mediatime = getTotalDuration();
            if (startMs < mediatime && (startMs < endMs || (startMs == endMs && startMs == 0))) {
                result = true;
                native_setData(INDEX_CLIP_START, startMs);
                native_setData(INDEX_CLIP_END, endMs);
            }
        }
        return result;
    }

    /**
     * @param timelineStart start on timeline
     * @param timelineEnd   end on timeline
     * @return always true
     */
    public boolean setRange(int timelineStart, int timelineEnd) {
        // Stored as given with no checks; MediaObjectGroup.recomputeLayout treats a start or end
        // above 0 as an object already placed on the timeline.
        native_setData(INDEX_RANGE_START, timelineStart);
        native_setData(INDEX_RANGE_END, timelineEnd);
        return true;
    }

    protected long packRect(Rect rect) {
        // Each edge keeps 16 bits: left in bits 0-15, top 16-31, right 32-47, bottom 48-63. A
        // negative value is stored as value + 0xFFFF, so -10 becomes 65525. Only values from
        // -32767 to 32767 come back unchanged through unpackRect.
        long left = rect.left;
        if (left < 0) {
            left += 0xFFFF;
        }
        long top = rect.top;
        if (top < 0) {
            top += 0xFFFF;
        }
        long right = rect.right;
        if (right < 0) {
            right += 0xFFFF;
        }
        long bottom = rect.bottom;
        if (bottom < 0) {
            bottom += 0xFFFF;
        }
        long trect = 0L;
        trect = (left << 0);
        trect |= (top << 16);
        trect |= (right << 32);
        trect |= (bottom << 48);
        return trect;
    }

    protected long packRect(RectF rect) {
        // Each float edge is rounded to the nearest int first, so 10.5 becomes 11.
        return this.packRect(new Rect(Math.round(rect.left),
                Math.round(rect.top),
                Math.round(rect.right),
                Math.round(rect.bottom)));

    }

    protected Rect unpackRect(long rc) {
        Rect rect = new Rect();
        // Reverses packRect; a field above 0x7FFF is taken as negative, e.g. 65525 becomes 65525 -
        // 65535 = -10.
        rect.left = (int) (rc & 0xFFFF);
        if (rect.left > 0x7FFF) {
            rect.left = rect.left - 0xFFFF;
        }
        rect.top = (int) ((rc >> 16) & 0xFFFF);
        if (rect.top > 0x7FFF) {
            rect.top = rect.top - 0xFFFF;
        }

        rect.right = (int) ((rc >> 32) & 0xFFFF);
        if (rect.right > 0x7FFF) {
            rect.right = rect.right - 0xFFFF;
        }

        rect.bottom = (int) ((rc >> 48) & 0xFFFF);
        if (rect.bottom > 0x7FFF) {
            rect.bottom = rect.bottom - 0xFFFF;
        }
        return rect;
    }

    /**
     * @return start time of clip
     */
    public int getClipStart() {
        return native_getInteger(INDEX_CLIP_START);
    }

    /**
     * @return end time of clip
     */
    public int getClipEnd() {
        int result = native_getInteger(INDEX_CLIP_END);
        // An unset end falls back to the total duration
        if (result == 0) {
            result = getTotalDuration();
        }
        return result;
    }

    public int getClipDuration() {
        // Goes through computeClipDuration, so a subclass override of that method decides the
        // value.
        return this.computeClipDuration(false);
    }

    public void resetSortWeight() {
        sortWeight = Integer.MIN_VALUE;
    }

    public int getSortWeight() {
        return sortWeight;
    }


    public void setSortWeight(int sortWeight) {
        this.sortWeight = sortWeight;
    }


    public boolean isSortWeightUnset() {
        return sortWeight == Integer.MIN_VALUE;
    }


    /**
     * Empty in the base; MediaObjectGroup and Transition override it.
     */
    public void prepare(int trackIndex, int trackSlot, EnhanceVideoEditor timeline) {
    }

    public Object clone() {
        // Returns copy() rather than calling Object.clone, so no Cloneable is needed, and a
        // subclass whose copy throws also throws here.
        return this.copy();
    }


    protected void readFromParcel(Parcel parcelobject) {
        // Reads must mirror writeToParcel exactly: sort weight, longs for slots 0 to 22, fade in
        // and out, entry count with time and string pairs, then slot count with values.
        int tempValue;
        // Read the base data
        sortWeight = parcelobject.readInt();
        // Read the list of data
        for (int i = 0; i <= 22; i++) {
            long datalist = parcelobject.readLong();
            // INDEX_ID is among these, so the parceled ID replaces the one the constructor set;
            // the type at INDEX_DATA_OBJECT is restored the same way.
            native_setData(i, datalist);
        }
        native_setData(INDEX_FADE_IN, parcelobject.readLong());
        native_setData(INDEX_FADE_OUT, parcelobject.readLong());
        // Read the entry array
        int nummediapath = parcelobject.readInt();
        if (nummediapath > 0) {
            for (int i = 0; i < nummediapath; i++) {
                long timedific = parcelobject.readLong();
                String pathdata = parcelobject.readString();
                // Times arrive in ms, as getEntryTime wrote them, and setEntry scales them by 1000
                // again; on an object with no entries each index equals the current count, so
                // every entry is appended in order.
                setEntry(i, timedific, pathdata);
            }
        }

        // Read the slot value map
        tempValue = parcelobject.readInt();
        if (tempValue > 0) {
            for (int i = 0; i < tempValue; i++) {
                long slotvalue = parcelobject.readLong();
                // Index -1 appends, so values come back in the order they were written.
                setSlotValue(-1, slotvalue);
            }
        }
    }

    public int describeContents() {
        return 0;
    }


    /**
     * @param index  slot index, -1 adds to end
     * @param value  slot value
     */
    protected void setSlotValue(int index, long value) {
        native_setArrayData(INDEX_SLOT_VALUE, index, value);
    }

    /**
     * @param aSlotNum index value
     * @return slot value
     */
    protected long getSlotValue(int aSlotNum) {
        return native_getArrayData(INDEX_SLOT_VALUE, aSlotNum);
    }

    /**
     * @param trackSlot secondary track slot
     */
    protected void setSecondaryTrackSlot(final int trackSlot) {
        if (trackSlot >= 0) {
            // Same packing as setTrackSlot on INDEX_SECONDARY_TRACK_SLOT: the index in the high 32
            // bits is kept and the slot replaces the low word; negatives are ignored.
            long lrand = native_getLong(INDEX_SECONDARY_TRACK_SLOT);
            long trackIdx = lrand >> 32;
            native_setData(INDEX_SECONDARY_TRACK_SLOT, (trackIdx << 32) | trackSlot);
        }
    }

    /**
     * @param trackIndex secondary track index
     */
    protected void setSecondaryTrackIndex(final int trackIndex) {
        if (trackIndex >= 0) {
            native_getLong(INDEX_SECONDARY_TRACK_SLOT);
            // The index goes into the high 32 bits while the low 32 bits read back from the slot
            // are kept. Slot 22 is the last one the parcel loops copy, so these values survive
            // parcelling.
            native_setData(INDEX_SECONDARY_TRACK_SLOT, ((long) trackIndex << 32)
                    | (native_getLong(INDEX_SECONDARY_TRACK_SLOT) & 0xFFFFFFFFL));
        }
    }

    public int getTimelineStart() {
        return native_getInteger(INDEX_RANGE_START);
    }

    public int getTimelineEnd() {
        return native_getInteger(INDEX_RANGE_END);
    }

    /**
     * @param anOffsetX offset in xCoord
     * @param anOffsetY offset in yCoord
     */
    public void setDisplayOffset(int anOffsetX, int anOffsetY) {
        // Handle X Offset
        if (anOffsetX >= 0 && anOffsetX < 0xFFFF) {
            // Store the new X value in the low word
            int val = native_getInteger(INDEX_DISPLAY_OFFSET);
            // Shifting right then left by 16 clears the low 16 bits and keeps the high word, e.g.
            // 0x0005ABCD becomes 0x00050000, and an X of 12 then gives 0x0005000C. Each axis
            // outside 0 to 0xFFFE is skipped on its own.
            val = (val >> 16) << 16;
            val = (val | anOffsetX);
            native_setData(INDEX_DISPLAY_OFFSET, val);
        }

        // Handle Y Offset
        if (anOffsetY >= 0 && anOffsetY < 0xFFFF) {
            // Store the new Y value in the low word of the next index
            int val = native_getInteger(INDEX_DISPLAY_OFFSET + 1);
            // Y uses the slot after INDEX_DISPLAY_OFFSET with the same masking; both slots fall
            // inside the 0 to 22 range the parcel copies.
            val = (val >> 16) << 16;
            val = (val | anOffsetY);
            native_setData(INDEX_DISPLAY_OFFSET + 1, val);
        }

    }

    @Override
    protected void finalize() {
        // Same guard as release, reached when the garbage collector finalizes the object.
        if (m_lNativeHandle != 0) {
            native_finalize();
        }
    }

    @Override
    public void writeToParcel(Parcel parcelobject, int flag) {
        // Flatten the base data
        parcelobject.writeInt(sortWeight);
        // Flatten the list of data
        for (int i = 0; i <= 22; i++) {
            // Each slot from 0 to 22 is written as a long whatever it holds, and readFromParcel
            // writes it back with the long setter.
            long sparcel = native_getLong(i);
            parcelobject.writeLong(sparcel);
        }
        parcelobject.writeLong(native_getLong(INDEX_FADE_IN));
        parcelobject.writeLong(native_getLong(INDEX_FADE_OUT));
        // Flatten the entry array
        int childCount = native_getArrayDataSize(INDEX_ENTRY_TIME);
        parcelobject.writeInt(childCount);
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                // Written in ms; a null path is written as a null string and comes back as null
                // through readString.
                parcelobject.writeLong(getEntryTime(i));
                parcelobject.writeString(readStringAt(i));
            }
        }
        // writeToParcel the slot value map
        int slotCount = native_getArrayDataSize(INDEX_SLOT_VALUE);
        parcelobject.writeInt(slotCount);
        for (int i = 0; i < slotCount; i++) {
            parcelobject.writeLong(getSlotValue(i));
        }
    }

    public String toString() {
        return String.format("Media path:%s,sort weight:%d,clip time(%d,%d),timeline(%d,%d),duration(%d,#%d),%s",
                getPath(), Integer.valueOf(getSortWeight()), Integer.valueOf(getClipStart()),
                Integer.valueOf(getClipEnd()), Integer.valueOf(getTimelineStart()),
                Integer.valueOf(getTimelineEnd()), Integer.valueOf(getClipDuration()),
                Integer.valueOf(getTotalDuration()), super.toString());
    }

    /**
     * How long the object fades in at its start and out at its end, in ms.
     */
    public void setFadeDurations(int fadeIn, int fadeOut) {
        native_setData(INDEX_FADE_IN, fadeIn);
        native_setData(INDEX_FADE_OUT, fadeOut);
    }

    /**
     * These slot indexes lie outside the 0 to 22 block the parcel loops copy, so both parcel
     * methods handle them with their own calls right after the loop.
     */
    private static final int INDEX_FADE_IN = 26;
    private static final int INDEX_FADE_OUT = 27;
}
