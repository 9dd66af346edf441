/*
 * Holds one effect entry of a theme and turns it into an editor media object. toMediaObject picks
 * the kind from filter and filterType. Numbered PNG frames become a SubtitleEffectsObject frame
 * sequence, and a "screen" entry becomes a BlendVideoObject over a video or a single image. An
 * "acv" entry becomes a BlendVideoObject built from the path alone. Any other combination, or a
 * missing or unreadable source, yields null, and the owning ThemeInfo supplies the minimum start
 * and total duration used for timing.
 */
package com.rd.xpkuisdk.theme;

import android.graphics.BitmapFactory;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.BlendVideoObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpk.editor.modal.MediaInfo;

import java.io.File;

public class ThemeEffectInfo  {
 
	/**
	 * filter	滤镜名称
	 * path		资源素材所在目录
	 * imageName	特效资源文件的文件名前缀（不含后缀)，所有文件名格式 name + 序号 + “.png
	 * begintime	效果开始时间
	 * duration	效果持续时间
	 * repeat		true：循环播放，false：一次播放
	 * images	特效资源包中含有的图片总数目
	 * 
	 * image：直接显示缩放特效,screen:Screen混合显示特效,acv：色彩过滤
	 */
	private String filter;
	/**
	 * -1 means unset: toMediaObject applies layer and secondarySlot only when they are 0 or more.
	 */
	private int layer=-1;
	private int secondarySlot=-1;
	private String path;
	private int beginTime;
	private int duration;
	private boolean repeat;
	private int images;//帧数
	private String imageName;//文件前缀
	private String filterType;//image | video
	public String getFilter() {
		return filter;
	}
	public void setFilter(String filter) {
		this.filter = filter;
	}
	public void setPath(String path) {
		this.path = path;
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
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}
	public void setLayer(int layer) {
		this.layer = layer;
	}
	public void setSecondarySlot(int secondarySlot) {
		this.secondarySlot = secondarySlot;
	}
	public void setImages(int images) {
		this.images = images;
	}
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}
	@Override
	public String toString() {
		return "ThemeEffectInfo [filter=" + filter + ", path=" + path
				+ ", begintime=" + beginTime + ", duration=" + duration
				+ ", repeat=" + repeat + ", images=" + images + ", imageName="
				+ imageName + ", filterType=" + filterType + "]";
	}
	 
	public MediaObject toMediaObject( ThemeInfo theme){
		// A "png" filter always takes this frame-sequence path; filterType "image" takes it only
		// when the filter is not "screen", which goes to the blend branch below.
		if("png".equalsIgnoreCase(getFilter())||("image".equalsIgnoreCase(filterType)&&!"screen".equalsIgnoreCase(getFilter()))){
			File image=new File(path,String.format("%s%d.png", imageName,0));
			if(!image.exists()||images<=0){
				return null;
			}
			BitmapFactory.Options options=new BitmapFactory.Options();
			// Reads only the width and height of frame 0 without decoding pixels; a zero or
			// negative size means the file is not a readable image.
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(image.getAbsolutePath(), options);
			if(options.outWidth<=0||options.outHeight<=0){
				return null;
			}
			// A zero duration becomes 100 per frame and is written back into the field, so later
			// calls see the computed value: 25 frames give 2500.
			if(duration==0){
				duration=images*100;
			}
			// Integer division spreads frames evenly and drops the remainder: 1000 over 3 frames
			// gives 333, so entries start at 0, 333 and 666.
			long frameDuration=duration/images;
			SubtitleEffectsObject object= new SubtitleEffectsObject( options.outWidth, options.outHeight);
			
			// Only this branch clamps the start to the theme's minimum start; the screen and acv
			// branches use beginTime as given.
			int startTime=Math.max( theme.getMinStart(), beginTime);
			object.setRange(startTime,startTime+duration);
			for(int i=0;i<images;i++){
				object.addEntry(frameDuration*i, new File(path,String.format("%s%d.png", imageName,i)).getAbsolutePath());
			}
					
			object.setTotalDuration(duration);			
			// Repeating or layered effects replace the end set above with the negated theme total
			// duration; repeating ones always go to layer 0 and ignore layer and secondarySlot.
			if(repeat){
				object.setRange(startTime,-theme.getTotalDuration());
				object.setLayer(0);
			}else if(layer>=0){
				object.setLayer(layer);
				object.setRange(startTime,-theme.getTotalDuration());
				if(secondarySlot>=0){
					object.setSecondarySlot(secondarySlot);
				}
			}
			return object;
		}else if("screen".equalsIgnoreCase(getFilter())){
			if("video".equalsIgnoreCase(filterType)){
				MediaInfo videoinfo=new MediaInfo();
				// The probe's return value is taken as the media duration; zero or less falls
				// through to the final null.
				int dur= EnhanceVideoEditor.getMediaInfo(path, videoinfo,null) ;
				if(dur>0){
					BlendVideoObject object2=new BlendVideoObject(path,dur,videoinfo.getWidth(),videoinfo.getHeight());
					object2.setTotalDuration(Math.max(  duration, dur));
					object2.setRange(beginTime,repeat? -theme.getTotalDuration():beginTime+duration);
					return  object2;
				}
			}else if("image".equalsIgnoreCase(filterType)){
				File image=new File(path,String.format("%s%d.png", imageName,0));
				// A screen image blend needs exactly one frame, unlike the frame sequence above.
				if(!image.exists()||images!=1){
					return null;
				}
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(image.getAbsolutePath(), options);
				if(options.outWidth>0&&options.outHeight>0){
					BlendVideoObject object2=new BlendVideoObject(new File(path,String.format("%s%d.png", imageName,0)).getAbsolutePath(),Math.max(duration,1),options.outWidth,options.outHeight);
					object2.setRange(beginTime,repeat? -theme.getTotalDuration():beginTime+duration);
					return  object2;
				}
			}
		}else if("acv".equalsIgnoreCase(getFilter())){ 
			if(getDuration()>0){
				// A non-positive duration skips this and returns null.
				BlendVideoObject blend=new BlendVideoObject(path, getDuration(), 0, 0, 65536, null);
				blend.setRange(beginTime, beginTime+getDuration());
				return blend;
			}
		}
		return null;
	}
}
