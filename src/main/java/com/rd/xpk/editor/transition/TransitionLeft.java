/*
 * Lays out a horizontal push to the left. The outgoing clip moves from its rect to one shifted
 * left by getTrackIndex(), and the incoming clip comes in from the right to its own rect or to the
 * full rect. Before that, an incoming clip with no clip rect whose source covers the full rect is
 * cropped through computeCropRectRatio and then laid out as the full rect.
 */
package com.rd.xpk.editor.transition;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

/**
 * 左过渡特效，前一个片段左移，后一个片段从右方进入
 */
public class TransitionLeft extends Transition {


    /**
     * 左过渡特效构建
     *
     * @param source1  前一个片段
     * @param source2  后一个片段
     * @param duration 过渡片段持续时间
     */
    public TransitionLeft(ImageObject source1, ImageObject source2, int duration) {
        super(source1, source2);
        setDuration(duration);
        assignClips(source1, source2);
        bindClips(source1, source2);
    }

    /**
     * 无参构造函数
     */
    TransitionLeft() {
    }

    public void setDuration(int duration) {
        this.transitionDuration = Math.max(duration, 300);
    }


    @Override
    protected boolean apply(EnhanceVideoEditor editor) {
        getFromClip().setScaleType(1);

        ImageObject clip = resolveFrom(true);
        Rect render = clip.getDestRect();
        // Fallback order: dest rect, then source rect, then 0,0 to getTrackIndex(),
        // getTrackSlot().
        if (render.isEmpty()) {
            render = clip.getSourceRect();
            if (render.isEmpty()) {
                render.set(0, 0, getTrackIndex(), getTrackSlot());
            }
        }

        Rect kf1 = new Rect(render);
        // With getTrackIndex() 1080, a rect at x 0–1080 ends at x -1080–0.
        kf1.offset(-getTrackIndex(), 0);
        getFromClip().setRects(render, kf1, getTrackIndex(), getTrackSlot());

        getToClip().setScaleType(1);

        clip = resolveTo(true);
        render = clip.getSourceRect();

        // if the clip has no clip rect and its source covers the canvas,
        // fit it to the canvas first
        if (clip.getClipRect().isEmpty()
                && render.contains(new Rect(0, 0, getTrackIndex(), getTrackSlot()))) {
            // render is passed as the last argument and then applied as both clip rects. It is
            // emptied afterwards so that the branch below uses the full-rect layout.
            computeCropRectRatio(clip.getTrackIndex(), clip.getTrackSlot()
                    , getTrackIndex(), getTrackSlot(), render);
            getToClip().setClipRect(render, render);
            render.setEmpty();
        }
        Rect kf2;
        if (render.isEmpty()) {
            // Starts one getTrackIndex() width to the right, e.g. x 1080–2160, and ends at 0–1080.
            render.set(getTrackIndex(), 0, getTrackIndex() * 2, getTrackSlot());
            kf2 = new Rect(0, 0, getTrackIndex(), getTrackSlot());
        } else {
            kf2 = new Rect(render);
            // kf2 is copied before the shift, so it keeps the unshifted rect as the end position.
            render.offset(getTrackIndex(), 0);
        }
        getToClip().setRects(render, kf2, getTrackIndex(), getTrackSlot());
        return true;
    }

    @Override
    public Transition createTransition(ImageObject source1, ImageObject source2) {
        return new TransitionLeft(source1, source2, transitionDuration);
    }


    public static final Parcelable.Creator<TransitionLeft> CREATOR = new Parcelable.Creator<TransitionLeft>() {

        @Override
        public TransitionLeft createFromParcel(Parcel in) {
            TransitionLeft obj = new TransitionLeft();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionLeft[] newArray(int size) {
            return new TransitionLeft[size];
        }
    };
}
