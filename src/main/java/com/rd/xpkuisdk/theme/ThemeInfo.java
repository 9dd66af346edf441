/*
 * Holds a parsed theme: its folder, timing limits, and lists of background video, title, effect
 * and music entries, which it flattens into editor media objects. toMediaObjects converts the
 * lists in that order, gives foreground videos and type-0 titles negative sort weights, and keeps
 * no effects after the first blend object. findTitle searches the titles at a given playback time.
 * The list getters create their lists on first use so a parser can add to them, while the
 * conversion methods check for null instead.
 */
package com.rd.xpkuisdk.theme;

import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import com.rd.xpk.editor.modal.BlendVideoObject;
import com.rd.xpk.editor.modal.MediaObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件
 * 
 * 
 */

public class ThemeInfo {

	/**
	 * title min_start total_duration
	 * 
	 * 
	 * video title effect music
	 */
	private String path;// 文件夹名字

	private long timestamp;
 
	private String directory;// 文件夹位置

	private int minStart;
	private int totalDuration;

	private String iconPath;

	private ArrayList<ThemeVideoInfo> videos;
	private ArrayList<ThemeTitlesInfo> titles;
	private ArrayList<ThemeEffectInfo> effects;
	private ArrayList<ThemeMusicInfo> musics;
	
	private String directoryName;
	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDirectory() {
		return directory;
	}

	public void setDirectory(String directory) {
		this.directory = directory;
		// Clears the cached icon path so getIconPath rebuilds it from the new directory on its
		// next call.
		iconPath=null;
	}

	public String getIconPath() {
		if(iconPath==null){
			iconPath= new File(getDirectory(),"icon.png").getAbsolutePath();
		}
		return iconPath;
	}
	public String withNamePrefix(String name){
		// Caches the last path segment of directory: "/a/themes/sun" gives "sun", so "x" becomes
		// "sunx"; split drops a trailing empty segment, so "/a/sun/" also gives "sun". With no
		// directory the prefix stays null and the result starts with "null".
		if(TextUtils.isEmpty(directoryName)&&!TextUtils.isEmpty(directory)){
			String[] items=directory.split("/");
			directoryName=items[items.length-1];
		}
		return directoryName+name;
	}
	
	public ArrayList<MediaObject> toMediaObjects( ){
		ArrayList<MediaObject> medias=new ArrayList<MediaObject>();
		if(videos!=null){
			// Counts foreground videos first so that, in list order, they get weights -n up to -1:
			// three give -3, -2, -1. The counter only moves on a successful conversion.
			int idx=0;
			for(ThemeVideoInfo videoInfo:videos){
				if(videoInfo.isForeground()){
					idx++;
				}
			}
			for(ThemeVideoInfo videoInfo:videos){
				MediaObject video=videoInfo.toMediaObject();
				if(video!=null){
					if(videoInfo.isForeground()){
						video.setSortWeight(-idx--);
					}
					medias.add(video);
				}else{
					Log.e("ThemeInfo", "Theme image video:"+videoInfo.toString()+",toMediaObjects failed");
				}
			}
		}
		if(titles!=null){
			int idx=0;
			for(ThemeTitlesInfo tit:titles){
				if(tit.getType()==0){
					idx++;
				}
			}
			for(ThemeTitlesInfo titleinfo:titles){
				MediaObject tit =titleinfo.toMediaObject();
				if(tit!=null){
					if(titleinfo.getType()==0){
						tit.setSortWeight(-idx--);
					}
					medias.add(tit);
				}else{
					Log.e("ThemeInfo", "Theme title:"+titleinfo.toString()+",toMediaObjects failed");
				}
			}
			
		}
		
		if(effects!=null){
			// 加入混合视频特效后，其后的特效不再加入
			boolean blendAdded=false;
			// Every effect is still converted, but once a BlendVideoObject has been added all
			// later ones are logged as failed and dropped, even when their conversion succeeded.
			for(ThemeEffectInfo effectInfo:effects){
				MediaObject mediaObject =effectInfo.toMediaObject(this);
				if(mediaObject!=null&&!blendAdded){
					blendAdded=mediaObject instanceof BlendVideoObject;
					medias.add(mediaObject);
				}else{
					Log.e("ThemeInfo", "Theme effect:"+effectInfo.toString()+",toMediaObjects failed");
				}
			}
		
		}
		if(musics!=null&&musics.size()>0){
			for(ThemeMusicInfo musicInfo:musics){
				MediaObject mod=musicInfo.toMediaObject(this);
				if(mod!=null){
					medias.add(mod);
				}
			}			
		}
		return medias;
	}

	public ArrayList<ThemeVideoInfo> getVideos() {
		if (videos == null) {
			videos = new ArrayList<ThemeVideoInfo>();
		}
		return videos;
	}

 

	public List<ThemeEffectInfo> getEffects() {
		
		if (effects == null) {
			effects = new ArrayList<ThemeEffectInfo>();
		}
		return effects;
	}

	public List<ThemeTitlesInfo> getTitles() {
		if (titles == null) {
			titles = new ArrayList<ThemeTitlesInfo>();
		}
		return titles;
	}
	
	public List<ThemeMusicInfo> getMusics() {
		if (musics == null) {
			musics = new ArrayList<ThemeMusicInfo>();
		}
		return musics;
	}

	public int getMinStart() {
		return minStart;
	}

	public void setMinStart(int minStart) {
		this.minStart = minStart;
	}

	public int getTotalDuration() {
		return totalDuration;
	}

	public void setTotalDuration(int totalDuration) {
		this.totalDuration = totalDuration;
	}

	public ThemeTitlesInfo.TitleInfo findTitle(int time, int videoStartTimeMs,RectF rect) {
		if(titles!=null&&titles.size()>0){
			for(ThemeTitlesInfo title:titles){
				int  st=0;
				// Type-2 titles are matched against an offset of videoStartTimeMs minus the total
				// duration: with 10000 and 3000 the offset is 7000, so a title at 500 for 1000
				// matches times 7500 to 8500.
				if(title.getType()==2){
					st=videoStartTimeMs-getTotalDuration();
				}
				ThemeTitlesInfo.TitleInfo titleInfo = title.findTitle(time, st,rect);
				if(titleInfo!=null){
					return  titleInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Returns null when there are no music entries, but an empty list when entries exist and every
	 * conversion fails.
	 */
	public List<MediaObject> toMusicObjects() {
		if(musics!=null&&musics.size()>0){
			ArrayList<MediaObject> medias= new ArrayList<MediaObject>();
			for(ThemeMusicInfo musicInfo:musics){
				MediaObject mod=musicInfo.toMediaObject(this);
				if(mod!=null){
					medias.add(mod);
				}
			}
			return medias;
		}
		return  null;
	}

	

	private int id;
	private String name;

	/**
	 * The theme's id on the content server.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * The name the theme is chosen by: its folder name (the theme list, "use" on the theme page).
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Where the background music starts under this theme: after its opening part (min start).
	 */
	public int getMusicStartTime() {
		return minStart;
	}
}
