/*
 * Models a theme's title track: each TitleInfo holds text, bounds, font and animation frames, and
 * each AnimationsInfo pairs a start and an end AnimationParam. findTitle finds the title showing
 * at a given time and can report its area as fractions of a 640 by 360 space. toMediaObject turns
 * every title into a SubtitleEffectsObject, choosing fade or entry-animation settings from the
 * frame pattern, and groups them in one MediaObjectGroup. ThemeInfo reads type to order type-0
 * titles and to offset type-2 titles.
 */
package com.rd.xpkuisdk.theme;

import android.graphics.Rect;
import android.graphics.RectF;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.MediaObjectGroup;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;

import java.util.ArrayList;
import java.util.List;

public class ThemeTitlesInfo {

	private int beginTime;
	private int duration;

	private ArrayList<TitleInfo> titleInfos;

	/**
	 * Defaults to 1; ThemeInfo handles only types 0 and 2 specially.
	 */
	private int type=1;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void addTitle(TitleInfo title) {
		// Keeps the smallest begin time seen, starting from 0.
		beginTime = Math.min(beginTime, title.beginTime);
		titleInfos().add(title);
	}
	
	public TitleInfo findTitle(int time,int videoStartTimeMs,RectF rect ) {
		if(titleInfos!=null)
		for(TitleInfo title:titleInfos){
			// Both ends are inclusive and shifted by videoStartTimeMs: a title at 500 for 1000
			// with offset 0 matches 500 through 1500.
			if((time>=(videoStartTimeMs+title.beginTime)&&time<=(videoStartTimeMs+title.beginTime+title.duration))){
				if(rect==null){
					return title;
				}else{
					// When a rect is to be filled, the title needs at least one frame, since frame
					// 0 is read in both branches.
					Rect rc;
					if(title.hasEntryAnimation()){
						// toRect hands back the param's reused Rect, so the changes to rc below
						// alter it until the next toRect call refills it.
						rc=title.getFrames().get(0).getStart().toRect(true);
						Rect end=title.getFrames().get(0).getEnd().toRect(true);
						// Takes the union of the entry animation's start and end boxes and clips
						// it to 0..640 and 0..360.
						rc.left=Math.max(0, Math.min(rc.left, end.left));
						rc.right=Math.min(640, Math.max(rc.right, end.right));
						rc.top=Math.max(0, Math.min(rc.top, end.top));
						rc.bottom=Math.min(360, Math.max(rc.bottom, end.bottom));
					}else{
						rc=title.getFrames().get(0).getStart().toRect(true);
					}
					// Reports the box as fractions: left 160 and right 480 give 0.25 and 0.75.
					rect.left=rc.left/640f;
					rect.right=rc.right/640f;
					rect.top=rc.top/360f;
					rect.bottom=rc.bottom/360f;
					return title;
				}
			}
		}
		return null;
	}
	

	private List<TitleInfo> titleInfos() {
		if (titleInfos == null) {
			titleInfos = new ArrayList<TitleInfo>();
		}
		return titleInfos;
	}

	@Override
	public String toString() {
		return "ThemeTitlesInfo [begintime=" + beginTime + ", duration="
				+ duration + "]";
	}

	/**
	 * 动画参数
	 * 
	 */
	public static class AnimationParam {
		public int centerX; // 中心点坐标
		public int centerY; // 中心点坐标
		public int width; // 宽度
		public int height; // 高度
		public int pivotWidth; // 斜坐标
		public int pivotHeight; // 斜坐标
		public int alpha; // 透明度
		public int scale; // 缩放
		private Rect rect=new Rect();
		
		public AnimationParam() {
		}

		/**
		 * Compares only position and size; alpha and scale are ignored, which lets hasEntryAndExit
		 * test alpha separately.
		 */
		public boolean sameAs(AnimationParam other) {
			return centerX == other.centerX && centerY == other.centerY
					&& width == other.width && height == other.height;
		}
		/**
		 * Returns the same Rect instance on every call, refilled each time; a caller keeping a
		 * result across calls must copy it.
		 */
		public Rect toRect( boolean pivot){
			fillRect(pivot, rect);
			return  rect;
		}
		
		public void fillRect(boolean pivot,Rect rect){
			if(pivot){
				// In pivot mode centerX and centerY are the box centre: centerX 320 and width 200
				// give left 220 and right 420. The pivot sizes matter only when the derived edge
				// reaches 640 or 360, in which case it replaces left or top.
				rect.left = centerX - width / 2;
				rect.top = centerY - height / 2;
				int right = centerX - pivotWidth / 2;
				int bottom = centerY - pivotHeight / 2;
				if (bottom >= 360)
					rect.top = bottom;
				if (right >= 640)
					rect.left = right;
				rect.right = rect.left + width;
				rect.bottom = rect.top + height;
			}else{
				// Without pivot, centerX and centerY serve as the top-left corner.
				rect.set(centerX, centerY, centerX+width, centerY+height);
			}
		}

		@Override
		public String toString() {
			return String.format(
					"AnimationParam [%d,%d,%d,%d],[a:%d,s:%d]", centerX,
					centerY, width, height, alpha, scale);
		}

	}

	public static class AnimationsInfo {
		private AnimationParam start;

		private AnimationParam end;

		private int beginTime;

		private int duration;

		public void setBeginTime(int begintime) {
			this.beginTime = begintime;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public AnimationParam getStart() {
			return start;
		}

		public void setStart(AnimationParam start) {
			this.start = start;
		}

		public AnimationParam getEnd() {
			return end;
		}

		public void setEnd(AnimationParam end) {
			this.end = end;
		}

		@Override
		public String toString() {
			return String.format(
					"AnimationsInfo [b:%d,d:%d],start:%s,end:%s", beginTime,
					duration, start, end);
		}

		/**
		 * Still means start and end share position and size; both must be non-null.
		 */
		public boolean isStill() {
			return start.sameAs(end);
		}

		public void setSize(int width, int height) {
			if(getStart() !=null){
				getStart().width=width;
				getStart().height=height;
			}
			if(getEnd()!=null){
				getEnd().width=width;
				getEnd().height=height;
			}
		}

	}

	public static class TitleInfo {

		private String title;// 标题
		private String subtitle;// 显示字幕
		private int x;// 最小坐标x
		private int y;// 最小坐标y
		private int width;// 字幕宽度
		private int height;// 字幕高度

		private String fontName;// 字体名称
		private int fontSize;// 字体大小

		private List<AnimationsInfo> frames;

		private int beginTime;
		private int duration;

		public void setBeginTime(int begintime) {
			this.beginTime = begintime;
		}

		public void setDuration(int duration) {
			this.duration = duration;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getSubtitle() {
			return subtitle;
		}

		public void setSubtitle(String subtitle) {
			this.subtitle = subtitle;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getWidth() {
			return width;
		}

		public int getHeight() {
			return height;
		}

		public int getFontSize() {
			return fontSize;
		}

		public void setFont(String fontName, int fontSize) {
			this.fontName = fontName;
			this.fontSize = fontSize;
		}

		public void setBounds(int x, int y, int width, int height, boolean center) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			if(center){
				// With center set, x and y are taken as the centre and moved to the top-left: x
				// 320 with width 200 gives 220.
				this.x-=this.width/2;  
				this.y-=this.height/2;
			}
		}

		public boolean hasEntryAndExit() {
			// Only exactly three frames can match: all still at one position, the first fading
			// alpha 0 to 1 and the third 1 to 0; more than three frames return false.
			if (getFrames() != null && getFrames().size() >= 3) {
				boolean b3 = getFrames().size() == 3;
				if (b3) {

					boolean same = getFrames().get(0).isStill()
							&& getFrames().get(1).isStill()
							&& getFrames().get(2).isStill();

					same = same
							&& getFrames().get(0).start
									.sameAs(getFrames().get(1).start)
							&& getFrames().get(0).start
									.sameAs(getFrames().get(2).start);

					b3 = b3 && same && getFrames().get(0).start.alpha == 0
							&& getFrames().get(0).end.alpha == 1
							&& getFrames().get(2).start.alpha == 1
							&& getFrames().get(2).end.alpha == 0;

				}

				return b3;
			}
			return false;
		}

		public boolean hasEntryAnimation() {
			// True when frame 0 moves or resizes between its start and end.
			if (getFrames() != null && getFrames().size() >= 1) {
				boolean b1 = getFrames().size() >= 1;
				if (b1) {
					boolean same = !(getFrames().get(0).isStill());
					b1 = b1 && same;
				}
				return b1;
			}
			return false;
		}

		@Override
		public String toString() {
			return String.format(
					"TitleInfo title:\"%s\"(%s,%d),[%d,%d,%d,%d],anim%s",
					title, fontName, fontSize, x, y, width, height, getFrames());
		}

		public List<AnimationsInfo> getFrames() {
			return frames;
		}

		public void setFrames(List<AnimationsInfo> frames) {
			this.frames = frames;
		}

	}

	public MediaObject toMediaObject() {

		ArrayList<MediaObject> arrayList=new ArrayList<MediaObject>();
		// titleInfos must already exist through addTitle, since the loop reads the field directly.
		for(TitleInfo titleInfo:titleInfos){
			SubtitleEffectsObject subtitleEffectsObject;
			subtitleEffectsObject = new SubtitleEffectsObject(titleInfo.getSubtitle(),
					titleInfo.getWidth(), titleInfo.getHeight());
			subtitleEffectsObject.setTotalDuration(titleInfo.duration);
			if (titleInfo.getFrames() != null) {
				// Fade titles take their fade-in and fade-out lengths from the first and third
				// frames; in both cases the rects and the clip area are sized from the title's
				// width and height.
				if (titleInfo.hasEntryAndExit()) {
					subtitleEffectsObject.setFadeDurations(titleInfo.getFrames().get(0).duration, titleInfo.getFrames().get(2).duration);
					subtitleEffectsObject.setRects(titleInfo.getFrames().get(0).getStart().toRect(true),
									titleInfo.getFrames().get(0).getEnd().toRect(true),
									titleInfo.getWidth(), titleInfo.getHeight()); 
					subtitleEffectsObject.setClipRect(new Rect(0,0,titleInfo.getWidth(), titleInfo.getHeight()), null); 
				} else if(titleInfo.hasEntryAnimation()) {
					// A moving first frame without the fade pattern sets effect type 1 and the
					// same rects and clip as the fade case.
					subtitleEffectsObject.setEffectType(1);
					subtitleEffectsObject.setRects( titleInfo.getFrames().get(0).getStart().toRect(true),
									titleInfo.getFrames().get(0).getEnd().toRect(true),
									titleInfo.getWidth(), titleInfo.getHeight()); 
					subtitleEffectsObject.setClipRect(new Rect(0,0,titleInfo.getWidth(), titleInfo.getHeight()), null); 
				}
			}
			subtitleEffectsObject
			.setRange(titleInfo.beginTime,titleInfo.beginTime+titleInfo.duration);
			arrayList.add(subtitleEffectsObject);
		}
		return new MediaObjectGroup(arrayList);
	}

}
