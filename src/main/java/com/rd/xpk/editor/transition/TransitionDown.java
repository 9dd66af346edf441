/*
 * Lays out a vertical push. apply() takes the outgoing clip's rect as its start and moves it down
 * until its top sits at getTrackSlot(). The incoming clip starts shifted up by the same amount and
 * ends at its own rect. Both clips use scale type 1 and get start/end rect pairs through setRects.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

/**
 * 一般的向下过渡特效，即两个片段一起向下滑动，
 * 后一个从上方进入。
 */
public class TransitionDown extends Transition {

    /**
     * 向下过渡片段构建
     *
     * @param source1  前一个素材的视频模型
     * @param source2  后一个素材的视频模型
     * @param duration 过渡片段持续时间
     */
    public TransitionDown(ImageObject source1, ImageObject source2, int duration) {
        super(source1, source2);
        setDuration(duration);
        assignClips(source1, source2);
        bindClips(source1, source2);
    }

    /**
     * 无参构造函数
     */
    TransitionDown() {
    }

    public void setDuration(int duration) {
        this.transitionDuration = Math.max(duration, 300);
    }


    @Override
    public boolean apply(EnhanceVideoEditor editor) {
        getFromClip().setScaleType(1);

        Rect start;
        ImageObject source = resolveFrom(true);
        start = source.getDestRect();

        // Fallback order: the resolved clip's dest rect, else its source rect, else the rect from
        // 0,0 to getTrackIndex(), getTrackSlot().
        if (start.isEmpty()) {
            start = source.getSourceRect();
            if (start.isEmpty()) {
                start.set(0, 0, getTrackIndex(), getTrackSlot());
            }
        }
        // The outgoing clip's top is saved and reused below to offset the incoming clip.
        int offset = start.top;
        Rect end = new Rect(start);
        // With getTrackSlot() 1920, a top of 0 moves the end rect down by 1920 and a top of 200
        // moves it by 1720, so end.top is 1920 either way.
        end.offset(0, getTrackSlot() - offset);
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
        // Moves start up by getTrackSlot() minus the outgoing top; with top 0 and 1920, a source
        // rect starting at 0 gets start.top -1920.
        start.offset(0, offset - getTrackSlot());
        getToClip().setRects(start, end, getTrackIndex(), getTrackSlot());
        return true;
    }

    @Override
    public Transition createTransition(ImageObject source1, ImageObject source2) {
        return new TransitionDown(source1, source2, transitionDuration);
    }

    public static final Parcelable.Creator<TransitionDown> CREATOR = new Parcelable.Creator<TransitionDown>() {

        @Override
        public TransitionDown createFromParcel(Parcel in) {
            TransitionDown obj = new TransitionDown();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionDown[] newArray(int size) {
            return new TransitionDown[size];
        }
    };
}
