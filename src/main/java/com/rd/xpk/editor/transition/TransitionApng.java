/*
 * Builds a transition that uses an APNG file. The constructor checks that the file exists, sets a
 * duration with a floor of 300 and attaches both source clips. apply() then lays out the outgoing
 * clip in place and points the incoming clip at the APNG file. The path is the only state added to
 * Transition, and it is parcelled after the parent's fields.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

import java.io.File;
import java.security.InvalidParameterException;

/**
 * 动态过渡特效
 */
public class TransitionApng extends Transition {

    private String apngPath;

    /**
     * Used only by CREATOR; apngPath stays null until readFromParcel fills it.
     */
    TransitionApng() {
    }

    /**
     * 构造Apng特效
     *
     * @param source1    前一个视频行数据模型
     * @param source2    后一个视频行数据模型
     * @param apngPath   动态特效的路径
     * @param duration   动态特效持续的时间
     */
    public TransitionApng(ImageObject source1, ImageObject source2, String apngPath, int duration) {
        super(source1, source2);
        // A null, empty or non-existent path throws InvalidParameterException before any duration
        // or clip setup happens.
        if (TextUtils.isEmpty(apngPath) || !new File(apngPath).exists())
            throw new InvalidParameterException("Apng file path is null or not exists!");
        setDuration(duration);
        assignClips(source1, source2);
        bindClips(source1, source2);
        this.apngPath = apngPath;
    }

    public void setDuration(int duration) {
        // Shorter durations are raised to 300, e.g. 120 becomes 300 while 800 stays 800.
        this.transitionDuration = Math.max(duration, 300);
    }

    @Override
    protected boolean apply(EnhanceVideoEditor editor) {
        getFromClip().setScaleType(0);
        Rect render = resolveFrom(true).getDestRect();
        if (render.isEmpty()) { // 如果展示区域为空，则尝试从源通道中获取
            render = resolveFrom(true).getSourceRect();
        }
        if (render.isEmpty()) { // 展示区域与源通道区域都为空，则使用渲染区域
            render.set(0, 0, getTrackIndex(), getTrackSlot());
        }
        getFromClip().setDisplayOffset(0, 0);
        getFromClip().setRects(render, null, getTrackIndex(), getTrackSlot());

        getToClip().setScaleType(0);
        // The incoming clip takes the APNG path as its media path, and only its source rect, not
        // its dest rect, is used for its layout.
        getToClip().setPath(apngPath);
        render = resolveTo(true).getSourceRect();
        if (render.isEmpty()) {
            render.set(0, 0, getTrackIndex(), getTrackSlot());
        }
        getToClip().setRects(render, null, getTrackIndex(), getTrackSlot());
        getToClip().setDisplayOffset(0, 0);
        return true;
    }

    @Override
    public Transition createTransition(ImageObject p1, ImageObject p2) {
        // Reuses the stored path and duration, so the constructor's file check runs again and
        // throws if the file has been removed since.
        return new TransitionApng(p1, p2, apngPath, transitionDuration);
    }

    @Override
    public void readFromParcel(Parcel in) {
        super.readFromParcel(in);
        // Must read in the same order that writeToParcel wrote: the parent's fields first, then
        // the path.
        apngPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(apngPath);
    }

    public static final Parcelable.Creator<TransitionApng> CREATOR = new Parcelable.Creator<TransitionApng>() {

        @Override
        public TransitionApng createFromParcel(Parcel in) {
            TransitionApng obj = new TransitionApng();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionApng[] newArray(int size) {
            return new TransitionApng[size];
        }
    };
}
