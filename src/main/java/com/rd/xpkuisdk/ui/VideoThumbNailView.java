/*
 * Draws a strip of video thumbnails that can be cut into sections separated by fixed gaps, with
 * circular markers at given times. prepare must run first: it picks a frame count from the
 * editor's duration and sizes the strip, and layoutFrames then requests one snapshot per slot.
 * Each request stores a placeholder in a cache keyed by frame time, asks the editor for a snapshot
 * on a four-thread pool, caches the bitmap and posts a refresh to the handler. Before any split,
 * onDraw paints the cache directly; after splitAt, it paints each section's slices, and splitAt
 * and removeSection shift later sections and markers.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.CachedThumb;
import com.rd.xpkuisdk.model.FrameSlice;
import com.rd.xpkuisdk.model.Marker;
import com.rd.xpkuisdk.model.Section;
import com.rd.xpkuisdk.util.ThumbnailSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Video影片縮圖
 * 
 */
public class VideoThumbNailView extends View {
	/**
	 * 片段
	 */
	private ArrayList<Section> sections;
	/**
	 * 间隔
	 */
	private final int gap = 40;
	/**
	 * 边界
	 */
	private final int margin = 2;
	/**
	 * 边界边框轮廓
	 */
	private Paint borderPaint = new Paint();
	/**
	 * 选中的片段
	 */
	private Section selected;
	/**
	 * Reused by onDraw as the target of every slice it draws, so no Rect is allocated per slice.
	 */
	private Rect destRect = new Rect();
	/**
	 * videoThumbNailView
	 */
	private final String tag = "videothumbNailView";
	private Paint markerPaint = new Paint();
	private int pointRadius;// 标记圆点半径

	/**
	 * Filled by setPositions, one marker per time, with x scaled from time to strip width and y at
	 * half the frame height.
	 */
	private ArrayList<Marker> markers = new ArrayList<Marker>();
	/**
	 * 标记点的时间位置
	 */
	private int[] positions;
	private VideoObject videoObject;
	/**
	 * 记录最后一个图能显示的一半
	 */
	private int partialFrameIndex = -1;
	/**
	 * 总缩略图宽高
	 */
	private int[] frameDimensions = new int[2];
	// 每一张frame的长宽
	int frameWidth = ThumbnailSize.WIDTH;
	int frameHeight = ThumbnailSize.HEIGHT;
	/**
	 * refresh
	 */
	private final int refreshMessage = 0x0a;
	/**
	 * True only while onDraw runs; the handler skips invalidate while it is set.
	 */
	boolean drawing = false;
	/**
	 * refresh handler
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case refreshMessage: {
				// A refresh that arrives during onDraw is dropped, not queued; the next finished
				// snapshot posts another.
				if (!drawing) {
					invalidate();
				}
				break;
			}
			}
		}
	};
	// ------------------------------------

	private HashMap<Integer, CachedThumb> bitmapCache;
	/**
	 * Set by prepare and read by snapshot tasks on pool threads; release nulls it, after which a
	 * task that reaches its editor check recycles its bitmap instead of caching it.
	 */
	EnhanceVideoEditor editor;
	/**
	 * Thumbnail loader executor
	 */
	private ExecutorService executor = null;
	/**
	 * Init Frame Count
	 */
	private int frameCount = 40;
	/**
	 * The total time
	 */
	private int totalDuration;
	/**
	 * 间隔帧Time
	 */
	private int frameStep = 0;

	public VideoThumbNailView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoThumbNailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		sections = new ArrayList<Section>();
		borderPaint.setColor(getResources().getColor(R.color.white));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);

		markerPaint.setStyle(Paint.Style.FILL);
		markerPaint.setAntiAlias(true);
		markerPaint.setColor(getResources().getColor(R.color.trim_point_color));

		pointRadius = getResources().getDimensionPixelSize(R.dimen.point_width);

		initBitmapCache(context);
	}

	public ArrayList<Section> getSections() {
		return sections;
	}

	/**
	 * 删除片段移动整个队列后面片段
	 * 
	 * @param sec
	 */
	public void removeSection(Section sec) {
		sections.remove(sec);
		// Later sections move left by the removed width plus one gap, closing the hole; removing a
		// 300 px section shifts them by 340 px.
		int width = sec.getRect().width() + gap;
		for (int i = 0; i < sections.size(); i++) {
			Section sec2 = sections.get(i);
			// Sections are matched by time: any starting at or after the removed end lies to its
			// right, and its times drop by the removed length so times stay contiguous.
			if (sec2.getStart() >= sec.getEnd()) {
				sec2.getRect().offset(-width, 0);
				for (int j = 0; j < sec2.getSlices().size(); j++) {
					FrameSlice fi = sec2.getSlices().get(j);
					fi.targetRect.offset(-width, 0);
				}
				sec2.setStart((int) (sec2.getStart() - sec.getLength()));// start
				sec2.setEnd((int) (sec2.getEnd() - sec.getLength()));// end
			}
		}
		for (int i = 0; i < sec.getSlices().size(); i++) {
			FrameSlice fi = sec.getSlices().get(i);
			// Slices flagged highlighted or locked are halves of a split thumbnail whose frame
			// time the other half also uses, so they are left in the cache.
			if (fi == null || fi.highlighted || fi.locked) {
				continue;
			}
			CachedThumb ct = bitmapCache.remove(fi);
			if (ct != null) {
				ct.recycle();
			}
		}
		setSelected(null);
		for (int i = 0; i < markers.size(); i++) {// 移去起终点
			Marker marker = markers.get(i);
			// Markers inside the removed time range are dropped; i-- keeps the index on the
			// element that slid into the freed place.
			if (sec.getStart() <= marker.getTime() && marker.getTime() < sec.getEnd()) {
				markers.remove(i--);
			}
		}
		// Read after the removal loop, so the shift loop covers only the surviving markers.
		final int markerLen = markers.size();
		for (int i = 0; i < markerLen; i++) {
			Marker marker = markers.get(i);
			if (marker.getTime() >= sec.getEnd()) {
				marker.getPoint().offset(-width, 0);
				marker.setTime((int) (marker.getTime() - sec.getLength()));
			}
		}
	}

	/**
	 * onDraw skips the selected section and its markers, so selecting one hides it until the
	 * selection is set to null.
	 */
	public void setSelected(Section s) {
		this.selected = s;
		invalidate();
	}

	public Section getSelected() {
		return selected;
	}

	/**
	 * 绘制视频缩略图/片断
	 * 
	 * @param canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawing = true;
		// Turns on antialiasing and bitmap filtering, since thumbnails are scaled into their
		// target rects.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		boolean has_sections = sections != null && sections.size() >= 1;
		if (has_sections) {
			for (Section sec : sections) {
				if (selected == sec) {
					continue;
				}
				Rect r = sec.getRect();
				// Inset by 1 px so the stroked border falls inside the section rect.
				Rect br = new Rect(r.left + 1, r.top + 1, r.right
						- 1, r.bottom - 1);

				canvas.drawRect(br, borderPaint);
			}
			/**
			 * 对片段进行缩略图/帧集合绘制
			 */
			for (Section sec : sections) {
				if (selected == sec) {
					continue;
				}
				ArrayList<FrameSlice> frames = sec.getSlices();
				final int len = frames.size();
				for (int i = 0; i < len; i++) {
					FrameSlice fi = frames.get(i);

					// Slices find bitmaps by frame time; a placeholder with a null bitmap is
					// skipped until its snapshot arrives.
					Bitmap bmp = getCachedBitmap(fi.index);
					if (bmp == null || bmp.isRecycled()) {
						continue;
					}
					int dl = fi.targetRect.left;
					int dt = fi.targetRect.top + margin;
					int dr = fi.targetRect.right;
					int db = fi.targetRect.bottom - margin;
					int sl = fi.sourceRect.left;
					int sr = fi.sourceRect.right;
					boolean hasLeftGap = false;
					boolean hasRightGap = false;
					// highlighted marks the right half of a split thumbnail: its left edge is
					// inset by margin in both target and source, leaving a visible cut edge.
					if (fi.highlighted) { // 后半幅影像
						dl = fi.targetRect.left + margin;
						sl += margin;
					} else {
						hasLeftGap = true;
					}
					// locked marks the left half of a split thumbnail, and its right edge is inset
					// the same way.
					if (fi.locked) {
						dr -= margin;
						sr -= margin;
					} else {
						hasRightGap = true;
					}
					destRect.set(dl, dt, dr, db);
					// An uncut slice is scaled from the whole bitmap; a cut slice copies only its
					// source range, trimmed by margin at top and bottom.
					if (hasLeftGap && hasRightGap) {
						canvas.drawBitmap(bmp, null, destRect, null);
						continue;
					}
					Rect wad = new Rect(sl, fi.sourceRect.top + margin, sr,
							fi.sourceRect.bottom - margin);
					canvas.drawBitmap(bmp, wad, destRect, null);
				}
			}
		} else {
			// With no sections yet, every cached thumbnail is drawn at the target rect it was
			// requested with.
			Set<Integer> keys = bitmapCache.keySet();
			Iterator<Integer> it = keys.iterator();
			while (it.hasNext()) {
				int key = it.next();
				CachedThumb cth = bitmapCache.get(key);
				if (cth != null && cth.bitmap != null
						&& !cth.bitmap.isRecycled()) {
					canvas.drawBitmap(cth.bitmap, null, cth.targetRect, null);
				}
			}
		}
		if (markers != null) {
			int length = markers.size();
			markerPaint.setTextSize(40.f);
			for (int i = 0; i < length; i++) {
				Marker mx = markers.get(i);
				Point mp = markers.get(i).getPoint();
				// Markers within the selected section's time range are hidden along with it.
				if (selected != null && selected.getStart() <= mx.getTime()
						&& mx.getTime() <= selected.getEnd()) {
					continue;
				}
				canvas.drawCircle(mp.x, mp.y, pointRadius, markerPaint);
			}
		}

		drawing = false;

	}

	/**
	 * 功能：设置标记点的时间位置
	 * 
	 * @param positions
	 */
	public void setPositions(int[] positions) {
		this.positions = positions;
		markers.clear();
		if (this.positions != null) {
			int length = this.positions.length;
			for (int i = 0; i < length; i++) {
				int y = frameHeight / 2;
				// x is the time's share of totalDuration times the strip width, so prepare must
				// have run; 15000 of 30000 ms on a 1500 px strip gives 750.
				int x = (int) (((this.positions[i] + 0.0) / totalDuration) * frameDimensions[0]);
				Point point = new Point(x, y);
				markers.add(new Marker(this.positions[i], point));
			}
		}
	}

	public int[] prepare(EnhanceVideoEditor textureRenderer, int frameCount,
			VideoObject cs) {
		videoObject = cs;
		editor = textureRenderer;
		int clipTime = editor.getDuration();
		// Frame count by clip length: under 5 s gives 2, under 10 s gives 8, under 60 s one per 2
		// s (30 s gives 15), otherwise 40.
		if (clipTime < 5 * 1000) {
			this.frameCount = 2;
		} else if (clipTime < 10 * 1000) {
			this.frameCount = 8;
		} else if (clipTime < 60 * 1000) {
			this.frameCount = clipTime / 2000;
		} else {
			this.frameCount = 40;
		}
		totalDuration = editor.getDuration();
		// A totalDuration below frameCount gives frameStep 0, and then no partial frame is added.
		// For example, 30000 / 15 gives 2000.
		frameStep = totalDuration / this.frameCount;
		frameWidth = (int) (((cs.getTrackIndex()) / (cs.getTrackSlot() + 0.0)) * frameHeight);
		frameDimensions[0] = frameWidth * this.frameCount;
		// A partial frame is added when the duration does not divide evenly: 31000 ms with 15
		// frames gives step 2066 and remainder 10, so the strip gains half a frame.
		if (frameStep != 0 && totalDuration % frameStep != 0) {
			// With step 2000 and 15 frames this gives 2000 × 14.9 = 29800.
			partialFrameIndex = (int) (frameStep * (this.frameCount - 0.1));// 0.1:更接近结束时间
			frameDimensions[0] += frameWidth / 2; // add a partial frame.
		}
		frameDimensions[1] = frameHeight;
		return frameDimensions;
	}

	private void initBitmapCache(Context context) {
		bitmapCache = new HashMap<Integer, CachedThumb>();
	}

	/**
	 * Create a thread pool for loading thumbnails
	 * 
	 * @return ExecutorService used to load thumbnails
	 */
	private ExecutorService getExecutor() {
		// Made on first request and dropped by release, so a request after release builds a new
		// pool.
		if (executor == null) {
			synchronized (ExecutorService.class) {
				if (executor == null) {
					executor = Executors.newFixedThreadPool(4);
				}
			}
		}
		return executor;

	}

	/**
	 * Replaces any entry for the same time; requestFrame calls it first with a null bitmap as a
	 * placeholder and then with the decoded bitmap.
	 */
	final void cacheBitmap(Integer ti, Rect ir, Rect tr, boolean hd, boolean td,
			Bitmap bmp) {
		CachedThumb ct = new CachedThumb(ti, ir, tr, hd, td);
		ct.bitmap = bmp;
		bitmapCache.put(ti, ct);
	}

	/**
	 * Returns null both when there is no entry and when only the placeholder is present.
	 */
	public Bitmap getCachedBitmap(Integer index) {
		CachedThumb ct = bitmapCache.get(index);
		return (ct != null ? ct.bitmap : null);
	}

	/**
	 * layout frames, and request each frame
	 */
	public void layoutFrames() {
		// Frames are sampled at step midpoints, 1000, 3000, 5000 and so on for step 2000, each
		// target rect placed right after the previous one.
		Rect ir = new Rect(0, 0, frameWidth, frameHeight);
		Rect tr = new Rect(0, 0, frameWidth, frameHeight);
		int ti = frameStep / 2;
		requestFrame(ti, ir, new Rect(tr), true, false);
		// Covers slots 1 to frameCount-2; the last slot is handled below.
		for (int i = 1; i < frameCount - 1; i++) {
			tr = new Rect(tr.right, tr.top, tr.right + frameWidth, tr.bottom);
			ti += frameStep;
			requestFrame(ti, ir, tr, false, false);
		}
		// Request the last frame.
		if (partialFrameIndex > 0) {
			ti += frameStep; // add a partial frame.
			tr = new Rect(tr.right, tr.top, tr.right + frameWidth, tr.bottom);
			requestFrame(ti, ir, tr, false, false);

			int jx = frameWidth / 2;
			Rect tx = new Rect(0, 0, jx, frameHeight);
			Rect ty = new Rect(frameDimensions[0] - jx, tr.top,
					frameDimensions[0], tr.bottom);
			requestFrame(partialFrameIndex, tx, ty, false, true);
		} else {
			tr = new Rect(tr.right, tr.top, tr.right + frameWidth, tr.bottom);
			requestFrame(totalDuration - frameStep / 2, ir, tr, false, true);
		}
	}

	/**
	 * 请求帧对画面
	 * 
	 * @param index
	 *            frame time, also the cache key
	 * @param sourceRect
	 * @param targetRect
	 * @param hasLeftGap
	 * @param hasRightGap
	 */
	private void requestFrame(final int index, final Rect sourceRect,
			final Rect targetRect, final boolean hasLeftGap,
			final boolean hasRightGap) {
		// A decoded bitmap already cached only triggers a refresh; an entry holding the
		// placeholder means a load was started, so nothing is queued again; only a missing entry
		// starts a load.
		final Bitmap thumbnailBmp = getCachedBitmap(index);
		if (thumbnailBmp != null) {
			handler.sendEmptyMessage(refreshMessage);
		} else if (bitmapCache.get(index) == null) {
			// The placeholder goes in before the task is queued, so repeated requests for the same
			// time do not queue it twice, and onDraw's cache pass already has the target rect.
			cacheBitmap(index,sourceRect, targetRect, hasLeftGap, hasRightGap, thumbnailBmp);
			getExecutor().execute(new Runnable() {
				/**
				 * runs on the executor thread
				 */
				@Override
				public void run() {
					// A bitmap of the current frame size is made per task and handed to
					// takeSnapshot with the frame time.
					Bitmap bmp = Bitmap.createBitmap(frameWidth, frameHeight,
							Bitmap.Config.ARGB_8888);
					if (editor != null
							&& editor
									.takeSnapshot(index, bmp)) {
						// Cache bitmap after decoding
						cacheBitmap(index, sourceRect, targetRect, hasLeftGap, hasRightGap, bmp);
						handler.sendEmptyMessage(refreshMessage);
					} else {
						// On failure, or when the editor was released, the bitmap is recycled and
						// the placeholder stays, so requestFrame does not retry that time while
						// the entry remains.
						bmp.recycle();
					}

				}
			});
		}
	}

	/**
	 * Stops the pool and releases the editor before recycling every cached thumbnail and emptying
	 * the cache.
	 */
	public void release() {
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
		if (editor != null) {
			editor.release();
			editor = null;
		}
		sections.clear();
		Set<Integer> keys = bitmapCache.keySet();
		Iterator<Integer> it = keys.iterator();
		while (it.hasNext()) {
			int key = it.next();
			CachedThumb ct = bitmapCache.get(key);
			if (ct != null) {
				ct.recycle();
			}
		}
		bitmapCache.clear();
		invalidate();

	}

	/**
	 * Returns the getRect() result of the section reaching furthest right, or an empty rect when
	 * there are no sections.
	 */
	public Rect getBounds() {
		Rect r = new Rect(0, 0, 0, 0);
		for (int i = 0; i < sections.size(); i++) {
			Section sec = sections.get(i);
			Rect sr = sec.getRect();
			if (r.right < sr.right) {
				r = sr;
			}
		}
		return r;
	}

	/**
	 * 所有片段的总时长
	 * 
	 * @return TotalSectionDuration
	 */
	public long getTotalSectionDuration() {
		long total = 0;
		for (int i = 0; i < sections.size(); i++) {
			Section sec = sections.get(i);
			total += sec.getEnd() - sec.getStart();
		}
		return total;
	}

	/**
	 * Convert timestamp to screen x-axis.
	 * 
	 * @param timestamp
	 * @param sec
	 * @return X的点
	 */
	public int timeToX(int timestamp, Section sec) {
		// Linear map within a section: rect 100 to 400, start 0, length 3000 and timestamp 1500
		// give 100 + 0.5 × 300 = 250.
		return (int) (sec.getRect().left + ((timestamp - sec.getStart() + 0.0) / sec
				.getLength()) * sec.getRect().width());
	}

	/**
	 * 片段分割两段
	 * 
	 * @param timestamp
	 */
	public void splitAt(int timestamp) {
		// indexAt gives -1 when no section holds the time, as on the first split, which sends
		// control to the branch that builds sections from the cache.
		int index = indexAt(timestamp);
		ArrayList<FrameSlice> leftPart = new ArrayList<FrameSlice>();
		ArrayList<FrameSlice> rightPart = new ArrayList<FrameSlice>();
		if (index != -1) {
			Section sec = sections.get(index);
			ArrayList<FrameSlice> wb = sec.getSlices();
			int nx = timeToX(timestamp, sec);
			Log.d(tag, "nx...." + nx);
			// Split an exists section.
			int len = wb.size();
			for (int i = 0; i < len; i++) {
				FrameSlice fi = wb.get(i);

				// Slices wholly right of the cut move right by gap into the right section.
				if (fi.targetRect.left > nx) {
					fi.targetRect.offset(gap, 0);
					rightPart.add(new FrameSlice(fi.index, fi.sourceRect,
							fi.targetRect, fi.highlighted, fi.locked));
				} else if (fi.targetRect.left <= nx
						&& nx <= fi.targetRect.right) { // The thumbnail is
														// right on the split
														// point.
					Rect irl = new Rect(fi.sourceRect.left, 0, fi.sourceRect.left
							+ (nx - fi.targetRect.left), fi.targetRect.bottom);
					Rect irr = new Rect(fi.targetRect.left, 0, nx,
							fi.targetRect.bottom);
					leftPart.add(new FrameSlice(fi.index, irl, irr,
							fi.highlighted, true));

					Rect irl1 = new Rect(irl.right, 0, fi.sourceRect.right,
							fi.sourceRect.bottom);
					Rect irr1 = new Rect(nx + gap, 0, fi.targetRect.right + gap,
							fi.targetRect.bottom);
					rightPart
							.add(new FrameSlice(fi.index, irl1, irr1, true,
									fi.locked));
				} else { // All thumbnails on the left hand side are not changed.
					leftPart.add(new FrameSlice(fi.index, fi.sourceRect,
							fi.targetRect, fi.highlighted, fi.locked));
				}
			}

			// sections is rebuilt in order: earlier sections, the two halves in place of the split
			// one, then the rest.
			ArrayList<Section> temp = new ArrayList<Section>();
			temp.addAll(sections);
			sections.clear();
			for (int i = 0; i < index; i++) {
				sections.add(temp.get(i));
			}

			Section sec1 = new Section();
			sec1.setStart(sec.getStart());
			sec1.setEnd(timestamp);
			sec1.setTimelineStart(sec.getTimelineStart());
			// The left half's timeline end scales its length by the video's time scale; the right
			// half starts where it ends.
			sec1.setTimelineEnd((int) (sec.getTimelineStart() + sec1.getLength()
					* videoObject.getTimeScale()));
			sec1.setSlices(leftPart);
			Rect r1 = new Rect(sec.getRect().left, sec.getRect().top, nx,
					sec.getRect().bottom);

			sec1.setRect(r1);
			sections.add(sec1);

			Section sec2 = new Section();
			sec2.setSlices(rightPart);
			sec2.setStart(timestamp);
			sec2.setEnd((int) sec.getEnd());
			sec2.setTimelineStart(sec1.getTimelineEnd());
			sec2.setTimelineEnd(sec.getTimelineEnd());
			Rect r2 = new Rect(nx + gap, sec.getRect().top, sec.getRect().right
					+ gap, sec.getRect().bottom);
			sec2.setRect(r2);

			sections.add(sec2);

			// Adjust the position of sections.
			int length = temp.size();
			for (int i = index + 1; i < length; i++) {
				Section ri = temp.get(i);
				// Only later sections whose timeline start is at or after the right half's end
				// move right by gap.
				if (ri.getTimelineStart() >= sec2.getTimelineEnd()) {
					for (int j = 0; j < ri.getSlices().size(); j++) {
						FrameSlice fs = ri.getSlices().get(j);
						fs.targetRect.offset(gap, 0);

					}
					ri.getRect().offset(gap, 0);
				}
				sections.add(ri);
			}
			temp.clear();

			length = markers.size();
			for (int i = 0; i < length; i++) {
				Marker markeri = markers.get(i);
				// Markers after the cut move right by gap to stay over their frames.
				if (markeri.getTime() > timestamp) {
					markeri.getPoint().offset(gap, 0);
				}
			}
		} else {
			// Add a new section.
			int nx = (int) ((timestamp) * ((getWidth() + 0.0) / totalDuration));
			Section newSec = new Section();
			newSec.setStart(0);
			newSec.setEnd(timestamp);
			newSec.setTimelineStart(videoObject.getTimelineStart());
			newSec.setTimelineEnd((int) (newSec.getTimelineStart() + newSec
					.getLength() * videoObject.getTimeScale()));
			Set<Integer> keys = bitmapCache.keySet();
			Iterator<Integer> it = keys.iterator();
			// Right edge of the right section, starting just past the cut and grown to the
			// furthest shifted thumbnail.
			int br = nx + gap;
			while (it.hasNext()) {
				int key = it.next();
				CachedThumb ct = bitmapCache.get(key);
				if (ct.targetRect.left > nx) { // Non-split thumbnails.
					ct.targetRect.offset(gap, 0);
					rightPart.add(new FrameSlice(ct.time, ct.sourceRect,
							ct.targetRect, false, ct.locked));
					if (ct.targetRect.right > br) {
						br = ct.targetRect.right;
					}
				} else if (ct.targetRect.left <= nx && nx <= ct.targetRect.right) {
					// The thumbnail is right
					// on the split point.
					int w = nx - ct.targetRect.left;
					// Keeps the left source part within one frame's width.
					if (w > frameWidth) {
						w = frameWidth;
					}
					Rect irl = new Rect(0, 0, w, ct.sourceRect.bottom);
					Rect irr = new Rect(ct.targetRect.left, 0, nx,
							ct.targetRect.bottom);
					leftPart.add(new FrameSlice(ct.time, irl, irr,
							ct.leftCut, true));

					Rect irl1 = new Rect(w, 0, ct.sourceRect.right,
							ct.sourceRect.bottom);
					Rect irr1 = new Rect(nx + gap, 0, ct.targetRect.right + gap,
							ct.targetRect.bottom);
					rightPart
							.add(new FrameSlice(ct.time, irl1, irr1,
									true, ct.locked));
					if (irr1.right >= br) {
						br = irr1.right;
					}
				} else {
					leftPart.add(new FrameSlice(ct.time, ct.sourceRect,
							ct.targetRect, ct.leftCut, false));
				}
			}

			newSec.setSlices(leftPart);
			Rect rn = new Rect(0, 0, nx, frameHeight);
			newSec.setRect(rn);
			sections.add(newSec);

			Section newSec2 = new Section();
			newSec2.setStart(timestamp);
			// The right section runs to the end of the video and of the video object's timeline.
			newSec2.setEnd(totalDuration);
			newSec2.setTimelineStart(newSec.getTimelineEnd());
			newSec2.setTimelineEnd(videoObject.getTimelineEnd());
			Rect rn2 = new Rect(nx + gap, 0, br, frameHeight);
			newSec2.setRect(rn2);
			newSec2.setSlices(rightPart);
			sections.add(newSec2);

			// Adjust the position of markers.
			int length = markers.size();
			for (int i = 0; i < length; i++) {
				Marker markeri = markers.get(i);
				if (markeri.getTime() > timestamp) {
					markeri.getPoint().offset(gap, 0);
				}
			}
		}

		invalidate();
	}

	public int getGap() {
		return gap;
	}

	/**
	 * 播放到时间点某片段
	 * 
	 * @param timestamp
	 * @return Section
	 */
	public Section getSectionAt(int timestamp) {
		Section sec = null;
		int index = indexAt(timestamp);
		if (index >= 0 && index < sections.size()) {
			sec = sections.get(index);
		}
		return sec;
	}

	/**
	 * 取当前片段index
	 * 
	 * @param timestamp
	 * @return index
	 */
	public int indexAt(int timestamp) {
		int index = -1;
		int length = sections.size();
		for (int i = 0; i < length; i++) {
			Section sec = sections.get(i);
			// Start is exclusive and end inclusive, so a time exactly on a cut belongs to the left
			// section and time 0 belongs to none.
			if (sec.getStart() < timestamp && timestamp <= sec.getEnd()) {
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * 取当前所在片段
	 * 
	 * @param nx
	 * @return Section
	 */
	public Section getSectionAtX(int nx) {
		Section sec = null;
		int length = sections.size();
		for (int i = 0; i < length; i++) {
			Section secx = sections.get(i);
			// Allows 5 px past the right edge, so a touch just after a section still hits it; the
			// first match in list order wins.
			if (secx.getRect().left <= nx && nx <= secx.getRect().right + 5) {
				sec = secx;
				break;
			}
		}
		return sec;
	}
}
