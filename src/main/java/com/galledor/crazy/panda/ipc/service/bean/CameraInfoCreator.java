/*
 * Rebuilds CameraInfo objects from a Parcel through its protected constructor and makes typed
 * arrays for Parcelable.Creator; it is package-private, and CameraInfo exposes it as CREATOR.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class CameraInfoCreator implements Parcelable.Creator<CameraInfo> {
    @Override
    public CameraInfo createFromParcel(Parcel in) {
        return new CameraInfo(in);
    }

    @Override
    public CameraInfo[] newArray(int size) {
        return new CameraInfo[size];
    }
}
