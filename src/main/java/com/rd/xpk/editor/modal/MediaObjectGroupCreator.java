/*
 * Rebuilds a MediaObjectGroup from a parcel by creating an empty group and letting it read its
 * base data and child Bundle.
 */
package com.rd.xpk.editor.modal;

import android.os.Parcel;
import android.os.Parcelable;

final class MediaObjectGroupCreator implements Parcelable.Creator<MediaObjectGroup> {
	

    public MediaObjectGroup createFromParcel(Parcel in) {
        MediaObjectGroup group = new MediaObjectGroup();
        group.readFromParcel(in);
        return group;
    }


    public MediaObjectGroup[] newArray(int size) {
        return new MediaObjectGroup[size];
    }
}
