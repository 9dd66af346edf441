/*
 * Transition effect that creates a TransitionLeft between the source and destination images, using
 * the duration it is given, on every createTransition call.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.transition.TransitionLeft;
import com.rd.xpkuisdk.model.TransitionEffect;

class LeftTransitionEffect extends TransitionEffect {
    final TransitionFragment fragment;

    LeftTransitionEffect(TransitionFragment fragment, int id, int icon_number, int name) {
        super(id, icon_number, name);
        this.fragment = fragment;
    }

    /**
     * Declared public, wider than the protected overrides of the other effects, so callers outside
     * the subclass chain can call it too.
     */
    @Override
    public Transition createTransition(ImageObject src, ImageObject dest, int duration) {
        return new TransitionLeft(src, dest, duration);
    }
}
