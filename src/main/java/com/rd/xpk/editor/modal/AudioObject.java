/*
 * Audio clip model on top of MediaObject whose only extra value, the factor, is kept in native
 * slot 18. It reports object type 3, and parcels and copies through the base class.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioObject extends MediaObject {
    /**
     * Creates an audio object for the given source with the given total duration.
     *
     * @param assetFile
     * @param duration
     */
    public AudioObject(String assetFile, int duration) {
        // The duration is set before the path.
        setTotalDuration(duration);
        setPath(assetFile);
    }

    public AudioObject(AudioObject info) {
        super(info);
    }

    AudioObject() {
    }

    @Override
    public MediaObject copy() {
        return new AudioObject(this);
    }

    public int getFactor() {
        return native_getInteger(18);
    }

    /**
     * set the audio-factor
     *
     * @param factor -
     */
    public void setFactor(int factor) {
        native_setData(18, factor);
    }

    @Override
    public boolean setRange(int start, int end) {
        return super.setRange(start, end);
    }

    @Override
    protected int getObjectType() {
        // Each call also sets the handle key to this object's hash code, so the type query has a
        // side effect.
        setHandleKey(hashCode());
        return 3;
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
    public String toString() {
        // Reads the factor from native storage every time it is formatted.
        return String.format("%s,factor(%d)", super.toString(), getFactor());
    }

    @Override
    public Object clone() {
        return copy();
    }

    public static final Parcelable.Creator<AudioObject> CREATOR = new Parcelable.Creator<AudioObject>() {
        @Override
        public AudioObject createFromParcel(Parcel in) {
            // The package-private no-arg constructor leaves all values to readFromParcel.
            AudioObject dest = new AudioObject();
            dest.readFromParcel(in);
            return dest;
        }

        @Override
        public AudioObject[] newArray(int size) {
            return new AudioObject[size];
        }
    };
}
