/*
 * Carries one picked music track between screens as a Parcelable: the Parcel constructor rebuilds
 * it from a Parcel, and writeToParcel writes the five fields back in the same order. CREATOR is
 * the hook Android uses to turn the Parcel back into an object or an array. The class has no
 * setters, so a pick is changed by building a new one.
 */
package com.rd.xpkuisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked music track handed between the music screens: file, title, the used range start..end
 * and the track's whole duration, all in ms.
 */
public class AudioMusicInfo implements Parcelable {
    private String path;
    private String name;
    private int start;
    private int end;
    private int duration;

    public AudioMusicInfo(String path, String name, int start, int end, int duration) {
        this.path = path;
        this.name = name;
        this.start = start;
        this.end = end;
        this.duration = duration;
    }

    /**
     * Reads path, name, start, end and duration in the same order writeToParcel writes them. If
     * either side were reordered alone, values would silently swap (start and end, for example)
     * and no error would be raised.
     */
    protected AudioMusicInfo(Parcel in) {
        path = in.readString();
        name = in.readString();
        start = in.readInt();
        end = in.readInt();
        duration = in.readInt();
    }

    public static final Creator<AudioMusicInfo> CREATOR = new Creator<AudioMusicInfo>() {
        @Override
        public AudioMusicInfo createFromParcel(Parcel in) {
            return new AudioMusicInfo(in);
        }

        @Override
        public AudioMusicInfo[] newArray(int size) {
            return new AudioMusicInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout the Parcel constructor reads back. A new field
        // must be added at the same place on both sides.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(duration);
    }
}
