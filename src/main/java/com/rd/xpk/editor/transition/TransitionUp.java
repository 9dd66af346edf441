/*
 * Lays out a vertical push upward. apply() moves the outgoing clip from its rect up by
 * getTrackSlot() minus its top, and starts the incoming clip below its end rect by getTrackSlot()
 * minus that same top. Both clips use scale type 1 with start and end rects.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

/**
 * 一般的向上过渡特效，即两个片段一起向上滑动，
 * 后一个从下方进入。
 */
public class TransitionUp extends Transition {

    /**
     * 向上过渡片段构建
     *
     * @param source1  前一个素材的视频模型
     * @param source2  后一个素材的视频模型
     * @param duration 过渡片段持续时间
     */
    public TransitionUp(ImageObject source1, ImageObject source2, int duration) {
        super(source1, source2);
        setDuration(duration);
        assignClips(source1, source2);
        bindClips(source1, source2);
    }

    /**
     * 无参构造函数
     */
    TransitionUp() {
    }

    public void setDuration(int duration) {
        this.transitionDuration = Math.max(duration, 300);
    }

    @Override
    protected boolean apply(EnhanceVideoEditor editor) {
        getFromClip().setScaleType(1);

        ImageObject source = resolveFrom(true);

        Rect start = source.getDestRect();
        if (start.isEmpty()) {
            start = source.getSourceRect();
            if (start.isEmpty()) {
                // Unlike the other fallbacks, this one uses the resolved clip's own
                // getTrackIndex() and getTrackSlot() rather than the transition's.
                start.set(0, 0, source.getTrackIndex(), source.getTrackSlot());
            }
        }
        // The outgoing top feeds both offsets; e.g. a top of 0 with getTrackSlot() 1920 moves the
        // outgoing end rect to top -1920.
        int offset = start.top;
        Rect end = new Rect(start);
        end.offset(0, -getTrackSlot() + offset);
        getFromClip().setRects(start, end, getTrackIndex(), getTrackSlot());

        getToClip().setScaleType(1);
        source = resolveTo(true);
        start = source.getSourceRect();
        if (start.isEmpty()) {
            // A separate copy keeps end at the full rect while start is shifted.
            end = new Rect(0, 0, getTrackIndex(), getTrackSlot());
            start = new Rect(end);
        } else {
            end = new Rect(start);
        }
        // For a source rect with top 0 and an outgoing top of 0, start.top becomes 1920 when
        // getTrackSlot() is 1920, and the end rect stays at top 0.
        start.offset(0, getTrackSlot() - offset);
        getToClip().setRects(start, end, getTrackIndex(), getTrackSlot());
        return true;
    }

    @Override
    public Transition createTransition(ImageObject source1, ImageObject source2) {
        return new TransitionUp(source1, source2, transitionDuration);
    }


    public static final Parcelable.Creator<TransitionUp> CREATOR = new Parcelable.Creator<TransitionUp>() {

        @Override
        public TransitionUp createFromParcel(Parcel in) {
            TransitionUp obj = new TransitionUp();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionUp[] newArray(int size) {
            return new TransitionUp[size];
        }
    };
}
