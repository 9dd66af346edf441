/*
 * Carries one video configuration (resolution, field of view, video standard, stabilisation
 * setting, frame rate, an id and the list of supported resolutions) and makes it Parcelable so it
 * can be passed between Android components. The Parcel constructor and writeToParcel must handle
 * the fields in the same order. VideoConfigCreator rebuilds instances through that constructor.
 */
package com.galledor.crazy.panda.ipc.service.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class IpcVideoBean implements Parcelable {
    private String resolution;//分辨率
    private String fov;//视场角
    private String standards;//视频制式
    private String eis;//防抖
    private int fps;//Int 帧率
    private int id;
    private List<String> support;//所有支持的分辨率

    public IpcVideoBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering one side without
     * the other would misassign every field after the change.
     */
    protected IpcVideoBean(Parcel in) {
        resolution = in.readString();
        fov = in.readString();
        standards = in.readString();
        eis = in.readString();
        fps = in.readInt();
        id = in.readInt();
        support = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resolution);
        dest.writeString(fov);
        dest.writeString(standards);
        dest.writeString(eis);
        dest.writeInt(fps);
        dest.writeInt(id);
        // The list is written last. It comes back as a new ArrayList through createStringArrayList
        // on the reading side.
        dest.writeStringList(support);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable contract requires this static field. Android finds it by name when it
     * unparcels instances.
     */
    public static final Creator<IpcVideoBean> CREATOR = new VideoConfigCreator();

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getFov() {
        return fov;
    }

    public void setFov(String fov) {
        this.fov = fov;
    }

    public String getStandards() {
        return standards;
    }

    public void setStandards(String standards) {
        this.standards = standards;
    }

    public String getEis() {
        return eis;
    }

    public void setEis(String eis) {
        this.eis = eis;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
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
     * Only the exact lowercase string "on" counts as enabled. Null, "ON" or any other value gives
     * false.
     */
    public boolean isEisOn() {
        return "on".equals(eis);
    }

}
