/*
 * Builds an APNG-based transition between two images from a stored animation file path, or no
 * transition when that path is empty.
 */
package com.rd.xpkuisdk.fragment;

import android.text.TextUtils;

import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.transition.TransitionApng;
import com.rd.xpkuisdk.model.TransitionEffect;

class ApngTransitionEffect extends TransitionEffect {
    final TransitionFragment fragment;
    final String apngPath;

    ApngTransitionEffect(TransitionFragment fragment, int id, String name, String image, String apngPath) {
        super(id, name, image);
        this.fragment = fragment;
        this.apngPath = apngPath;
    }

    @Override
    protected Transition createTransition(ImageObject src, ImageObject dest, int duration) {
        // TextUtils.isEmpty counts both null and "" as empty, so a missing path makes this return
        // null instead of a TransitionApng.
        return TextUtils.isEmpty(apngPath) ? null : new TransitionApng(src, dest, apngPath, duration);
    }
}
