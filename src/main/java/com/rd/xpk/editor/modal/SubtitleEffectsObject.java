/*
 * An image object marked with the effect object type whose settings live in slot values: effect
 * type at 0, secondary slot at 1 and an enabled flag at 2. addEntry appends time and string pairs
 * to the entry array. Parcelling is inherited unchanged.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class SubtitleEffectsObject extends ImageObject {

    public static final Parcelable.Creator<SubtitleEffectsObject> CREATOR = new SubtitleEffectsObjectCreator();

    protected SubtitleEffectsObject() {

    }

    /**
     * Sets track index and slot, sort weight 0, then effect type and secondary slot to -1; the
     * enabled slot stays unset until setEnabled.
     */
    public SubtitleEffectsObject(int trackIndex, int trackSlot) {
        setTrackIndex(trackIndex);
        setTrackSlot(trackSlot);
        setSortWeight(0);
        setEffectType(-1);
        setSecondarySlot(-1);
    }

    public SubtitleEffectsObject(final SubtitleEffectsObject obj) {
        super(obj);
    }

    public SubtitleEffectsObject(String path, final int trackindex, final int trackSlot) {
        this(trackindex, trackSlot);
        setPath(path);
    }


    @Override
    protected int getObjectType() {
        setHandleKey(this.hashCode());
        return MediaObject.MEDIA_TYPE_EFFECT;
    }

    @Override
    protected void readFromParcel(final Parcel parcelobject) {
        super.readFromParcel(parcelobject);
    }

    @Override
    public boolean setRange(final int arg0, final int arg1) {
        return super.setRange(arg0, arg1);
    }

    public boolean addEntry(final long aTimeMS, final String adata) {
        // -1 makes setEntry append; the time is in ms.
        return setEntry(-1, aTimeMS, adata);
    }

    public void setEnabled(boolean enabled) {
        // Stored as 1 or 0 in slot 2.
        setSlotValue(2, enabled ? 1l : 0l);
    }

    /**
     * @param efftype effect type
     */
    public void setEffectType(int efftype) {
        setSlotValue(0, efftype);
    }

    public void setSecondarySlot(int secondSlot) {
        setSlotValue(1, (long) secondSlot);
    }

    @Override
    public void writeToParcel(final Parcel parcelobject, final int flag) {
        super.writeToParcel(parcelobject, flag);
    }

    /**
     * Held only in these Java fields: no native slot is set and the parcel methods here only call
     * the superclass, so a parcelled copy starts again at 100.
     */
    private int displayWidth = 100;
    private int displayHeight = 100;

    /** Shown size in percent of the drawn size (100, 100 = as drawn). */
    public void setDisplaySize(int widthPercent, int heightPercent) {
        displayWidth = widthPercent;
        displayHeight = heightPercent;
    }

    /**
     * The layer the effect is drawn on, above the clips.
     */
    public void setLayer(int layer) {
        // Stored as the secondary track index, the high 32 bits of INDEX_SECONDARY_TRACK_SLOT;
        // negative layers are ignored.
        setSecondaryTrackIndex(layer);
    }
}
