/*
 * A single-method callback, so an implementer receives the whole result list in one call.
 */
package com.rd.xpkuisdk.subtitle;

import com.rd.xpkuisdk.model.TimeRange;

import java.util.ArrayList;

/**
 * Told when the special-effect texts' frame pictures are rendered: one time range of effect
 * objects per word.
 */
public interface SubtitleCallback {
    void onComplete(ArrayList<TimeRange> results);
}
