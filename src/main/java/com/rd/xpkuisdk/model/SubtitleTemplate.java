/*
 * Serializable template for a subtitle: hint text, default text color, a filter index, and start
 * and end float pairs. Its values are fixed by the sole constructor, since every setter except
 * setFilterIndex is private.
 */
package com.rd.xpkuisdk.model;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 字幕模板信息。
 */
public class SubtitleTemplate implements Serializable {

	private String hint = null;
	private int textDefaultColor = Color.WHITE;
	private int filterIndex = 0;
	private float[] start = { 0.3f, 0.3f };
	private float[] end = { 0.6f, 0.6f };

	public String getHint() {
		return hint;
	}

	private void setHint(String hint) {
		this.hint = hint;
	}

	public int getTextDefaultColor() {
		return textDefaultColor;
	}

	private void setTextDefaultColor(int textDefaultColor) {
		this.textDefaultColor = textDefaultColor;
	}

	public SubtitleTemplate(String hint, int textDefaultColor, float[] start, float[] end, int filterIndex) {
		super();
		setHint(hint);
		setFilterIndex(filterIndex);
		// The constructor always overwrites the field defaults for start and end with its
		// arguments, even null.
		setEnd(end);
		setStart(start);
		setTextDefaultColor(textDefaultColor);
	}

	public void setFilterIndex(int filterIndex) {
		this.filterIndex = filterIndex;
	}

	@Override
	public String toString() {
		return "FilterInfo2 [hint=" + hint + ", textDefaultColor=" + textDefaultColor + ", filterIndex=" + filterIndex + ", start="
				+ Arrays.toString(start) + ", end=" + Arrays.toString(end) + "]";
	}

	public float[] getStart() {
		// Returns the stored array itself, so a caller's edits change this template.
		return start;
	}

	private void setStart(float[] start) {
		this.start = start;
	}

	public float[] getEnd() {
		return end;
	}

	private void setEnd(float[] end) {
		this.end = end;
	}
}
