/*
 * Transition effect whose createTransition always returns null, so choosing it gives the two
 * images no transition object at all.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpkuisdk.model.TransitionEffect;

class BlankTransitionEffect extends TransitionEffect {
    final TransitionFragment fragment;

    /**
     * The id, icon and name values go unchanged to the TransitionEffect constructor.
     */
    BlankTransitionEffect(TransitionFragment fragment, int id, int icon_number, int name) {
        super(id, icon_number, name);
        this.fragment = fragment;
    }

    @Override
    protected Transition createTransition(ImageObject src, ImageObject dest, int duration) {
        return null;
    }
}
