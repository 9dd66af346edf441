/*
 * A timeline span paired with the subtitle effects placed inside it; shift moves the span and
 * every effect together, and releaseEffects frees them.
 */
package com.rd.xpkuisdk.model;

import com.rd.xpk.editor.modal.SubtitleEffectsObject;

import java.util.ArrayList;

/**
 * 特效信息
 */
public class TimeRange {

    private int timelineFrom;//时间范围。
    private int timelineTo;

    private ArrayList<SubtitleEffectsObject> effects = new ArrayList<SubtitleEffectsObject>();


    public ArrayList<SubtitleEffectsObject> getEffects() {
        return effects;
    }

    public void setEffects(ArrayList<SubtitleEffectsObject> effects) {
        this.effects = effects;
    }

    /**
     * 时移
     */
    public void shift(int d) {
        timelineFrom += d;
        timelineTo += d;
        if (effects != null) {
            int size = effects.size();
            if (size > 0) {
                // Each effect moves by the same d: a span of 1000–3000 and an effect of 1200–1800
                // with d 500 become 1500–3500 and 1700–2300. A negative d moves them earlier, with
                // no clamping at zero.
                for (int i = 0; i < size; i++) {
                    SubtitleEffectsObject effect = effects.get(i);
                    effect.setRange(effect.getTimelineStart() + d, effect.getTimelineEnd() + d);
                }
            }
        }

    }

    public int getTimelineTo() {
        return timelineTo;
    }

    public TimeRange(int timelineFrom, int timelineTo) {
        this.timelineFrom = timelineFrom;
        this.timelineTo = timelineTo;
    }

    /**
     * 添加一个特效。
     */
    public void addEffect(SubtitleEffectsObject effect) {
        effects.add(effect);
    }

    public void releaseEffects() {
        if (effects != null) {
            final int size = effects.size();
            for (int i = 0; i < size; i++) {
                SubtitleEffectsObject effect = effects.get(i);
                effect.release();
            }
            // Clearing after release keeps the list object, so addEffect can be used again on the
            // same range.
            effects.clear();
        }
    }

    @Override
    public String toString() {
        return "SpecialInfo [timelineFrom=" + timelineFrom + ", timelineTo=" + timelineTo + " ]";
    }
}
