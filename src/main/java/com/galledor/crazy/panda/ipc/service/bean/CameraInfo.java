/*
 * Describes one camera and implements Parcelable, so instances can be written to and rebuilt from
 * an Android Parcel. CREATOR hands rebuilding to CameraInfoCreator, which calls the protected
 * Parcel constructor.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 相机信息
 */
public class CameraInfo implements Parcelable {
    private String mp;
    private String fov;
    private int id;
    private List<String> support;

    /**
     * Empty constructor for code that fills the fields through setters.
     */
    public CameraInfo() {}

    public String getMp() {
        return mp;
    }

    public void setMp(String mp) {
        this.mp = mp;
    }

    public String getFov() {
        return fov;
    }

    public void setFov(String fov) {
        this.fov = fov;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<String> getSupport() {
        return support;
    }

    public void setSupport(List<String> support) {
        this.support = support;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: two strings, an int, then the
     * list. Changing one side without the other shifts every later read.
     */
    protected CameraInfo(Parcel in) {
        mp = in.readString();
        fov = in.readString();
        id = in.readInt();
        support = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mp);
        dest.writeString(fov);
        dest.writeInt(id);
        dest.writeStringList(support);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    public static final Parcelable.Creator<CameraInfo> CREATOR = new CameraInfoCreator();

}
