/*
 * Transition effect that builds a TransitionBlinkBlack from the source image, the destination
 * image and the duration each time createTransition is called.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.transition.TransitionBlinkBlack;
import com.rd.xpkuisdk.model.TransitionEffect;

class BlinkBlackTransitionEffect extends TransitionEffect {
    final TransitionFragment fragment;

    BlinkBlackTransitionEffect(TransitionFragment fragment, int id, int icon_number, int name) {
        super(id, icon_number, name);
        this.fragment = fragment;
    }

    @Override
    protected Transition createTransition(ImageObject src, ImageObject dest, int duration) {
        // A new transition object is made on every call; none is cached or shared between calls.
        return new TransitionBlinkBlack(src, dest, duration);
    }
}
