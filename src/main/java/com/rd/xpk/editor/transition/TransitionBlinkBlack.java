/*
 * Black variant of the solid-colour flash transition. It passes an opaque black ARGB value to the
 * parent's colour constructor and overrides creation and unparcelling so that copies keep this
 * type.
 */
package com.rd.xpk.editor.transition;

import android.os.Parcel;
import android.os.Parcelable;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;

/**
 * 黑屏过渡特效，
 * 该特效为继承自{@link TransitionBlinkWhite}
 * <br>
 * 黑屏过渡相关片段可参考白屏类
 * @see TransitionBlinkWhite
 */
public class TransitionBlinkBlack extends TransitionBlinkWhite {

    TransitionBlinkBlack() {
    }

    public TransitionBlinkBlack(ImageObject source1, ImageObject source2, int duration) {
        super(source1, source2, duration, 0xFF000000);
    }

    @Override
    public Transition createTransition(ImageObject clip1, ImageObject clip2) {
        // Overridden because the parent's version would build a white transition.
        return new TransitionBlinkBlack(clip1, clip2, transitionDuration);
    }

    public static final Parcelable.Creator<TransitionBlinkBlack> CREATOR = new Parcelable.Creator<TransitionBlinkBlack>() {

        @Override
        public TransitionBlinkBlack createFromParcel(Parcel in) {
            // Leaves all state to readFromParcel, which is inherited unchanged from the parent.
            TransitionBlinkBlack obj = new TransitionBlinkBlack();
            obj.readFromParcel(in);
            return obj;
        }

        @Override
        public TransitionBlinkBlack[] newArray(int size) {
            return new TransitionBlinkBlack[size];
        }
    };
}
