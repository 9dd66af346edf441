/*
 * Parcelable creator for IpcVideoBean. It rebuilds one bean from a Parcel through the bean's
 * protected constructor and allocates typed arrays.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoConfigCreator implements Parcelable.Creator<IpcVideoBean> {
    @Override
    public IpcVideoBean createFromParcel(Parcel in) {
        return new IpcVideoBean(in);
    }

    @Override
    public IpcVideoBean[] newArray(int size) {
        return new IpcVideoBean[size];
    }
}
