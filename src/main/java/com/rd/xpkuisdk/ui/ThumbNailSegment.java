/*
 * An immutable value: a range's start and end in milliseconds plus its id, fixed at construction
 * and only read back through the getters; nothing checks that start precedes end.
 */
package com.rd.xpkuisdk.ui;

/**
 * One range (ms) of a {@link ThumbNailLine}, as handed over in a list by
 * {@link ThumbNailLine#setSegments(java.util.List)}.
 */
public class ThumbNailSegment {
    private final int start;
    private final int end;
    private final int id;

    public ThumbNailSegment(int start, int end, int id) {
        this.start = start;
        this.end = end;
        this.id = id;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getId() {
        return id;
    }
}
