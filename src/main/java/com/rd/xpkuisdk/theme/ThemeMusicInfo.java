/*
 * Describes one background music entry and turns it into an audio object; toMediaObject returns
 * null when probing the file yields no positive duration.
 */
package com.rd.xpkuisdk.theme;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.MediaInfo;

/**
 * 背景音乐
 * 
 */

public class ThemeMusicInfo {

	/**
	 * path 文件路径 begintime 开始时间 duration 持续时间
	 */

	private String path;
	private int beginTime;
	private int duration;

	public void setPath(String path) {
		this.path = path;
	}

	public void setBeginTime(int beginTime) {
		this.beginTime = beginTime;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	 
	@Override
	public String toString() {
		return "ThemeMusicInfo [path=" + path + ", begintime=" + beginTime
				+ ", duration=" + duration + "]";
	}

	public MediaObject toMediaObject(ThemeInfo themeInfo) {
		AudioObject temp=null;
		MediaInfo mediaInfo =new MediaInfo();
		int dur=EnhanceVideoEditor.getMediaInfo(path, mediaInfo,null) ;
		if(dur>0){
			temp=new AudioObject(path,dur);
			// A positive duration ends the range at beginTime plus duration, e.g. 2000 and 5000
			// give 2000 to 7000; otherwise the end is 0.
			temp.setRange(beginTime, (duration>0? (beginTime+duration):0) );
			temp.setFactor(50);
		}
		return temp;
	}
}
