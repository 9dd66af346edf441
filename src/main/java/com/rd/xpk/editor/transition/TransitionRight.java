/*
 * Lays out a horizontal push to the right, mirroring TransitionLeft. The outgoing clip moves from
 * its rect to one shifted right by getTrackIndex(), and the incoming clip starts one
 * getTrackIndex() width to the left of its end rect. An incoming clip with no clip rect whose
 * source covers the full rect is first cropped through computeCropRectRatio and then treated as
 * the full rect.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

/**
 * 右过渡特效，前一个片段右移，后一个片段从左方进入
 */
public class TransitionRight extends Transition {

    /**
     * 右过渡特效构建
     *
     * @param source1  前一个片段
     * @param source2  后一个片段
     * @param duration 过渡片段持续时间
     */
    public TransitionRight(ImageObject source1, ImageObject source2, int duration) {
        super(source1, source2);
        setDuration(duration);
        assignClips(source1, source2);
        bindClips(source1, source2);
    }

    /**
     * 无参构造函数
     */
    TransitionRight() {
    }

    public void setDuration(int duration) {
        this.transitionDuration = Math.max(duration, 300);
    }


    @Override
    protected boolean apply(EnhanceVideoEditor editor) {
        getFromClip().setScaleType(1);

        ImageObject clip = resolveFrom(true);
        Rect render = clip.getDestRect(), kf1 = new Rect();
        // Fallback order for the outgoing rect: dest rect, then source rect, then 0,0 to
        // getTrackIndex(), getTrackSlot().
        if (render.isEmpty()) {
            render = clip.getSourceRect();
            if (render.isEmpty()) {
                render.set(0, 0, getTrackIndex(), getTrackSlot());
            }
        }
        kf1.set(render);
        // With getTrackIndex() 1080, a rect at x 0–1080 ends at x 1080–2160.
        kf1.offset(getTrackIndex(), 0);
        getFromClip().setRects(render, kf1, getTrackIndex(), getTrackSlot());

        getToClip().setScaleType(1);

        clip = resolveTo(true);
        render = clip.getSourceRect();

        // if the clip has no clip rect and its source covers the canvas,
        // fit it to the canvas first
        if (clip.getClipRect().isEmpty()
                && render.contains(new Rect(0, 0, getTrackIndex(), getTrackSlot()))) {
            computeCropRectRatio(clip.getTrackIndex(), clip.getTrackSlot()
                    , getTrackIndex(), getTrackSlot(), render);
            getToClip().setClipRect(render, render);
            // render is emptied after it is applied as the clip rect, which sends the layout to
            // the full-rect branch below.
            render.setEmpty();
        }

        Rect kf2;
        if (render.isEmpty()) {
            kf2 = new Rect(0, 0, getTrackIndex(), getTrackSlot());
            // render and kf2 are separate objects, so the shift below moves only the start.
            render.set(kf2);
        } else {
            kf2 = new Rect(render);
        }

        // Applied in both branches: a rect at 0–1080 gets a start of -1080–0 and ends at 0–1080.
        render.offset(-getTrackIndex(), 0);
        getToClip().setRects(render, kf2, getTrackIndex(), getTrackSlot());
        return true;
    }

    @Override
    public Transition createTransition(ImageObject source1, ImageObject source2) {
        return new TransitionRight(source1, source2, transitionDuration);
    }


    public static final Parcelable.Creator<TransitionRight> CREATOR = new Parcelable.Creator<TransitionRight>() {

        @Override
        public TransitionRight createFromParcel(Parcel in) {
            TransitionRight obj = new TransitionRight();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionRight[] newArray(int size) {
            return new TransitionRight[size];
        }
    };
}
