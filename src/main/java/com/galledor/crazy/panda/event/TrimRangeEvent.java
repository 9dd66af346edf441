/*
 * Mutable int start and end times, set together by the constructor and separately by setters;
 * nothing checks that start is not after end.
 */
package com.galledor.crazy.panda.event;

public class TrimRangeEvent {

    int startTime;
    int endTime;

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public TrimRangeEvent(int start, int end) {
        this.startTime = start;
        this.endTime = end;
    }
}
