/*
 * Transition effect that creates a TransitionDown between the source and destination images, using
 * the duration it is given, on every createTransition call.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.transition.TransitionDown;
import com.rd.xpkuisdk.model.TransitionEffect;

class DownTransitionEffect extends TransitionEffect {
    final TransitionFragment fragment;

    DownTransitionEffect(TransitionFragment fragment, int id, int icon_number, int name) {
        super(id, icon_number, name);
        this.fragment = fragment;
    }

    @Override
    protected Transition createTransition(ImageObject src, ImageObject dest, int duration) {
        // No state is kept between calls; the result depends only on the three arguments.
        return new TransitionDown(src, dest, duration);
    }
}
