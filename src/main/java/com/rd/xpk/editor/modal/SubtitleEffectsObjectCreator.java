/*
 * Rebuilds a SubtitleEffectsObject from a parcel through the no-argument constructor, which sets
 * no slots, then reads the inherited data.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

final class SubtitleEffectsObjectCreator implements Parcelable.Creator<SubtitleEffectsObject> {

    public SubtitleEffectsObject createFromParcel(Parcel in) {
        SubtitleEffectsObject color = new SubtitleEffectsObject();
        color.readFromParcel(in);
        return color;
    }


    public SubtitleEffectsObject[] newArray(int size) {
        return new SubtitleEffectsObject[size];
    }
}
