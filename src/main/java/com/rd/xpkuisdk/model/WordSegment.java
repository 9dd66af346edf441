/*
 * A start–end pair in ms with no setters. getOffset repeats getStart, and getDuration is end minus
 * start: 1200–3000 gives 1800, and the result is negative if end precedes start.
 */
package com.rd.xpkuisdk.model;

/**
 * A part of a style's frame track (intro, loop or outro), from start to end in ms.
 */
public class WordSegment {

    private int start;
    private int end;

    public WordSegment(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /** Where the segment starts in the track. */
    public int getOffset() {
        return start;
    }

    public int getDuration() {
        return end - start;
    }
}
