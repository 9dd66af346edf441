/*
 * One call delivers the complete list of effect objects, not one object per call.
 */
package com.rd.xpkuisdk.subtitle;

import com.rd.xpk.editor.modal.SubtitleEffectsObject;

import java.util.ArrayList;

/**
 * Told when the subtitles' pictures are rendered: the effect objects to hand to the editor.
 */
public interface SubtitleListener {
    void onComplete(ArrayList<SubtitleEffectsObject> effects);
}
