/*
 * Lays out an overlap transition. Both clips stay at fixed rects, with no end rect given, and
 * differ only in their display offsets: the outgoing clip gets (0, duration) and the incoming clip
 * gets (duration, 0), the mirror of TransitionBlinkWhite. Each clip uses scale type 0.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

/**
 * 重叠过渡特效，前后两个片段在过渡期间叠加显示
 */
public class TransitionOverlap extends Transition {

    /**
     * 重叠过渡片段构建
     *
     * @param source1  前一个素材的视频模型
     * @param source2  后一个素材的视频模型
     * @param duration 过渡片段持续时间
     */
    public TransitionOverlap(ImageObject source1, ImageObject source2, int duration) {
        super(source1, source2);
        setDuration(duration);
        assignClips(source1, source2);
        bindClips(source1, source2);
    }

    /**
     * 无参构造函数
     */
    TransitionOverlap() {
    }

    public void setDuration(int duration) {
        this.transitionDuration = Math.max(duration, 300);
    }


    @Override
    protected boolean apply(EnhanceVideoEditor editor) {
        getFromClip().setScaleType(0);
        Rect render = resolveFrom(true).getDestRect();
        // Outgoing rect: the resolved clip's dest rect, else its source rect, else 0,0 to
        // getTrackIndex(), getTrackSlot(). The second check also covers an empty source rect.
        if (render.isEmpty()) {
            render = resolveFrom(true).getSourceRect();
        }
        if (render.isEmpty()) {
            render.set(0, 0, getTrackIndex(), getTrackSlot());
        }

        getFromClip().setDisplayOffset(0, getFromClip().getClipDuration());
        // Null is passed as the second rect, unlike the sliding transitions, which pass an end
        // rect.
        getFromClip().setRects(render, null, getTrackIndex(), getTrackSlot());

        getToClip().setScaleType(0);
        // The incoming clip ignores its dest rect and goes straight from its source rect to the
        // full rect.
        render = resolveTo(true).getSourceRect();
        if (render.isEmpty()) {
            render.set(0, 0, getTrackIndex(), getTrackSlot());
        }
        getToClip().setRects(render, null, getTrackIndex(), getTrackSlot());
        getToClip().setDisplayOffset(getToClip().getClipDuration(), 0);
        return true;
    }

    @Override
    public Transition createTransition(ImageObject source1, ImageObject source2) {
        // Copies keep the current duration, which the constructor floors at 300 again.
        return new TransitionOverlap(source1, source2, transitionDuration);
    }

    public static final Parcelable.Creator<TransitionOverlap> CREATOR = new Parcelable.Creator<TransitionOverlap>() {

        @Override
        public TransitionOverlap createFromParcel(Parcel in) {
            TransitionOverlap obj = new TransitionOverlap();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionOverlap[] newArray(int size) {
            return new TransitionOverlap[size];
        }
    };
}
