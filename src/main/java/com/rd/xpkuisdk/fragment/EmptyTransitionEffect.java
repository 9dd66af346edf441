/*
 * Transition effect whose createTransition always returns null, so selecting it leaves the two
 * images with no transition.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpkuisdk.model.TransitionEffect;

class EmptyTransitionEffect extends TransitionEffect {
    final TransitionFragment fragment;

    /**
     * Arguments pass straight to TransitionEffect; nothing here checks or changes them.
     */
    EmptyTransitionEffect(TransitionFragment fragment, int id, int icon_number, int name) {
        super(id, icon_number, name);
        this.fragment = fragment;
    }

    @Override
    protected Transition createTransition(ImageObject src, ImageObject dest, int duration) {
        return null;
    }
}
