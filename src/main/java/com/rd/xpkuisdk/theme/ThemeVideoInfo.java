/*
 * Describes one background image or video entry of a theme and builds the editor object for it,
 * filled to the screen and placed from beginTime for duration; ThemeInfo uses the foreground flag
 * to order entries.
 */
package com.rd.xpkuisdk.theme;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;

public class ThemeVideoInfo {
  
	/**
	 * src		资源文件名称(视频或图片)
	 * begintime	效果开始时间
	 * duration		效果持续时间
	 * music		音频文件名称
	 */
	private boolean foreground;
	private String src;
	private int beginTime;
	private int duration;
	private  String music;
	public boolean isForeground() {
		return foreground;
	}
	public void setForeground(boolean foreground) {
		this.foreground = foreground;
	}
 
	public void setSrc(String src) {
		this.src = src;
	}
	
	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setMusic(String music) {
		this.music = music;
	}
	@Override
	public String toString() {
		return "ThemeVideoInfo [src=" + src
				+ ", begintime=" + beginTime + ", duration=" + duration
				+ ", music=" + music + "]";
	}
	public MediaObject toMediaObject( ){
		// The editor must return an ImageObject for src, or the cast throws ClassCastException;
		// music is kept only for toString.
		ImageObject image= (ImageObject) EnhanceVideoEditor.createMediaObject(src);
		image.setFillScreen( true);
		image.setScaleType(2);
		image.setRange(beginTime, beginTime+duration);
		return image;
	}
	
}
