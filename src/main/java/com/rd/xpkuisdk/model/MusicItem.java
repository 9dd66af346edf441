/*
 * Plain mutable bean for a row of the music panel. start, end and duration are unchecked longs, so
 * keeping start at or below end, and end within duration, is up to the callers.
 */
package com.rd.xpkuisdk.model;

/**
 * A row of the music panel's track list: the track, its clip range and volume, and whether the
 * row is selected.
 */
public class MusicItem {

    private String name;
    private String path;
    private long duration;
    private long start;
    private long end;
    private int volume;
    /**
     * Records only this row's state; nothing here unselects the other rows.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
