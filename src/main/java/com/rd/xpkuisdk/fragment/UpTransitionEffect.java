/*
 * Transition effect that creates a TransitionUp between the source and destination images, using
 * the duration it is given, on every createTransition call.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.transition.TransitionUp;
import com.rd.xpkuisdk.model.TransitionEffect;

class UpTransitionEffect extends TransitionEffect {
    final TransitionFragment fragment;

    UpTransitionEffect(TransitionFragment fragment, int id, int icon_number, int name) {
        super(id, icon_number, name);
        this.fragment = fragment;
    }

    @Override
    protected Transition createTransition(ImageObject src, ImageObject dest, int duration) {
        // Each call returns a new TransitionUp built only from its three arguments; nothing is
        // cached.
        return new TransitionUp(src, dest, duration);
    }
}
