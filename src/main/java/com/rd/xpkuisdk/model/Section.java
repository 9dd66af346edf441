/*
 * Describes one split section: a start and end, a Rect for its area, a separate timeline start and
 * end, and the list of FrameSlice tiles drawn in it.
 */
package com.rd.xpkuisdk.model;

import android.graphics.Rect;

import java.util.ArrayList;

public class Section {
	private int start;// 开始
	private int end;// 结束
	private Rect rect;// 区域
	private int timelineStart;
	private int timelineEnd;

	public int getStart() {
		return start;
	}

	public int getTimelineStart() {
		return timelineStart;
	}

	public void setTimelineStart(int timelineStart) {
		this.timelineStart = timelineStart;
	}

	public int getTimelineEnd() {
		return timelineEnd;
	}

	public void setTimelineEnd(int timelineEnd) {
		this.timelineEnd = timelineEnd;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public long getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public Rect getRect() {
		return rect;
	}

	public long getLength() {
		// Subtracts in int before widening, so start 1000 and end 3500 give 2500; the timeline
		// values play no part.
		return end - start;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	@Override
	public String toString() {
		return "SplitItem [tlstart=" + timelineStart + ", tlend=" + timelineEnd + ", start=" + start + ", end=" + end + ", mRect="
				+ rect + ", list=" + slices + "]";
	}

	/**
	 * Starts as an empty list; setSlices replaces the reference, and getSlices returns the live
	 * list, not a copy.
	 */
	private ArrayList<FrameSlice> slices = new ArrayList<FrameSlice>();

	public ArrayList<FrameSlice> getSlices() {
		return slices;
	}

	public void setSlices(ArrayList<FrameSlice> slices) {
		this.slices = slices;
	}

}
