/*
 * Holds one storyboard clip's millisecond ranges and settings, and carries them between components
 * as a Parcelable. Only the main constructor derives the scaled range from trim and speed. The
 * copy and parcel constructors take the stored scaled values as they are, so they keep whatever
 * was last computed even if trim or speed changed since. A copy shares the media object and
 * picture info by reference rather than duplicating them.
 */
package com.rd.xpkuisdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.modal.MediaObject;

/**
 * One clip of the storyboard with its ranges, all in ms: source (the part of the file the clip
 * comes from), trim (the kept part, in played time), scaled (trim times speed, i.e. back in file
 * time, relative to sourceStart) and timeline (where it sits in the edit). Also the clip's media
 * object, its playback speed, its type (1 for a text picture, whose ExtPicInfo is kept) and a flag
 * word.
 */
public class VideoOb implements Parcelable {
    public int sourceStart;
    public int sourceEnd;
    public int trimStart;
    public int trimEnd;
    public int timelineStart;
    public int timelineEnd;
    public int scaledStart;
    public int scaledEnd;
    public MediaObject media;
    private float speed = 1.0f;
    public int type;
    private ExtPicInfo picInfo;
    public int flags;

    public VideoOb(int sourceStart, int sourceEnd, int trimStart, int trimEnd, int timelineStart, int timelineEnd,
                   MediaObject media, float speed, int type, ExtPicInfo picInfo, int flags) {
        this.sourceStart = sourceStart;
        this.sourceEnd = sourceEnd;
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
        this.timelineStart = timelineStart;
        this.timelineEnd = timelineEnd;
        this.media = media;
        this.speed = speed;
        this.type = type;
        this.picInfo = picInfo;
        this.flags = flags;
        // The int cast truncates. For example, trim 1000–3000 at speed 2.0 gives scaled 2000–6000,
        // and trim start 333 at speed 1.5 gives 499, not 499.5.
        this.scaledStart = (int) (trimStart * speed);
        this.scaledEnd = (int) (trimEnd * speed);
    }

    public VideoOb(VideoOb other) {
        this.sourceStart = other.sourceStart;
        this.sourceEnd = other.sourceEnd;
        this.trimStart = other.trimStart;
        this.trimEnd = other.trimEnd;
        this.timelineStart = other.timelineStart;
        this.timelineEnd = other.timelineEnd;
        this.scaledStart = other.scaledStart;
        this.scaledEnd = other.scaledEnd;
        this.media = other.media;
        this.speed = other.speed;
        this.type = other.type;
        this.picInfo = other.picInfo;
        this.flags = other.flags;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The two must change
     * together, or every later field is misread.
     */
    protected VideoOb(Parcel in) {
        sourceStart = in.readInt();
        sourceEnd = in.readInt();
        trimStart = in.readInt();
        trimEnd = in.readInt();
        timelineStart = in.readInt();
        timelineEnd = in.readInt();
        scaledStart = in.readInt();
        scaledEnd = in.readInt();
        media = in.readParcelable(MediaObject.class.getClassLoader());
        speed = in.readFloat();
        type = in.readInt();
        picInfo = in.readParcelable(ExtPicInfo.class.getClassLoader());
        flags = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceStart);
        dest.writeInt(sourceEnd);
        dest.writeInt(trimStart);
        dest.writeInt(trimEnd);
        dest.writeInt(timelineStart);
        dest.writeInt(timelineEnd);
        dest.writeInt(scaledStart);
        dest.writeInt(scaledEnd);
        // The flags parameter goes to the nested parcelables. It shadows the clip's own flags
        // field, which is why that field is written last as this.flags.
        dest.writeParcelable(media, flags);
        dest.writeFloat(speed);
        dest.writeInt(type);
        dest.writeParcelable(picInfo, flags);
        dest.writeInt(this.flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoOb> CREATOR = new Creator<VideoOb>() {
        @Override
        public VideoOb createFromParcel(Parcel in) {
            return new VideoOb(in);
        }

        @Override
        public VideoOb[] newArray(int size) {
            return new VideoOb[size];
        }
    };

    public float getSpeed() {
        return speed;
    }

    /**
     * Changes only speed. scaledStart and scaledEnd keep the values derived from the old speed.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public ExtPicInfo getPicInfo() {
        return picInfo;
    }
}
