/*
 * Builds a transition whose outgoing side is a separate media object loaded from a path, with no
 * incoming clip. The constructor loads the media and takes the duration from a hint or from the
 * media itself. apply() prepares whichever clips exist and trims them to the transition duration.
 * The path is parcelled after the parent's fields.
 */
package com.rd.xpk.editor.transition;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

/**
 * 自定义媒体资源的过渡特效
 */
public class TransitionCustomMedia extends Transition {

    private String mediaPath;

    protected TransitionCustomMedia() {
    }

    /**
     * 构建自定义媒体过渡片段，应用时片段时长不会大于源媒体的时长
     *
     * @param path    资源路径
     * @param source1 过渡片段前的媒体
     * @param source2 过渡片段后的媒体
     * @param hintDur 自定义媒体资源播放时长参考值，
     *                影响到过渡片段的持续时间
     *                传不大于0的值会获取资源实际播放时长
     */
    public TransitionCustomMedia(String path, ImageObject source1, ImageObject source2, int hintDur) {
        super(source1, source2);
        ImageObject media = (ImageObject) EnhanceVideoEditor.createMediaObject(path);
        if (media == null)
            throw new IllegalArgumentException("Illegal media path:" + path);
        // A hint of 0 or less falls back to the media's own clip duration, and either value is
        // then raised to at least 300.
        setDuration(hintDur > 0 ? hintDur : media.getClipDuration());

        // The to side is given null, which is why apply() null-checks both clips.
        setClipsDirect(media, null);
        bindClips(source1, source2);
        setSlotValue(mediaType, 1L);
        this.mediaPath = path;
    }

    public void setDuration(int duration) {
        this.transitionDuration = Math.max(duration, 300);
    }

    @Override
    public boolean apply(EnhanceVideoEditor editor) {
        if (getFromClip() != null) {
            getFromClip().prepare(getTrackIndex(), getTrackSlot(), editor);
            // The range end is the shorter of the clip and transition durations: a clip of 2000 in
            // a transition of 800 gets 0 to 800, and a clip of 500 gets 0 to 500.
            getFromClip().setRange(0, Math.min(getFromClip().getClipDuration(), transitionDuration));
        }
        if (getToClip() != null) {
            getToClip().prepare(getTrackIndex(), getTrackSlot(), editor);
            getToClip().setRange(0, Math.min(getToClip().getClipDuration(), transitionDuration));
        }
        return true;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mediaPath);
    }

    @Override
    public Transition createTransition(ImageObject source1, ImageObject source2) {
        // Passes getClipDuration() as the hint rather than transitionDuration. A positive value
        // keeps that length, and a non-positive one makes the constructor use the media's own
        // length.
        return new TransitionCustomMedia(mediaPath, source1, source2, getClipDuration());
    }

    public static final Creator<TransitionCustomMedia> CREATOR = new Creator<TransitionCustomMedia>() {

        @Override
        public TransitionCustomMedia createFromParcel(Parcel in) {
            TransitionCustomMedia obj = new TransitionCustomMedia();
            obj.readFromParcel(in);
            // The path is read here, after readFromParcel, to match writeToParcel's order, because
            // the class does not override readFromParcel.
            obj.mediaPath = in.readString();
            return obj;
        }

        @Override
        public TransitionCustomMedia[] newArray(int size) {
            return new TransitionCustomMedia[size];
        }
    };
}
