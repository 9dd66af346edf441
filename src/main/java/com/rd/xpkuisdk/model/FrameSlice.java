/*
 * Public-field record for one thumbnail tile: its index, the source and target Rects (stored by
 * reference, not copied), and the highlighted and locked flags set by the constructor.
 */
package com.rd.xpkuisdk.model;

import android.graphics.Rect;

/**
 * 帧切片/缩略图。
 */
public class FrameSlice {

	public Rect sourceRect;
	public Rect targetRect;
	public int index;// 索引
	public boolean highlighted = false;// 高亮状态
	public boolean locked = false;// 是否锁定

	public FrameSlice(int index, Rect sourceRect, Rect targetRect, boolean highlighted, boolean locked) {
		this.index = index;
		this.sourceRect = sourceRect;
		this.targetRect = targetRect;
		this.highlighted = highlighted;
		this.locked = locked;
	}
}
