/*
 * Plays a frame-by-frame sticker animation described by a params.json file in a directory on
 * storage, drawing each frame's images onto a Canvas. setPath releases the previous frames,
 * records the directory and name, and loads: loadParams reads the JSON through read, then
 * buildFrames decodes every item's PNG for every frame index into frameLists. The caller feeds
 * time with advance and calls draw, which turns the running time into a frame index. drawFrame
 * then composites that frame's items, placed by item type either from face points or around
 * localRect, into an offscreen bitmap that it copies to the canvas.
 */
package com.rd.recorder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlashPlayer {

	/**
	 * Result of read: text in STRING mode or bytes in BYTES mode, either left null when the source
	 * is missing or reading fails.
	 */
	private static class LoadResult {
		String text;
		byte[] bytes;
	}

	private static enum ReadMode {
		STRING, BYTES
	}

	private static enum SourceType {
		ASSETS, SDCARD, NONE
	}

	private Paint paint;
	/**
	 * Set true by setPath once the path exists, whatever loadFlash returns; initialized is what
	 * records whether frames were actually built.
	 */
	private boolean valid = false;
	private AssetManager assets;

	private Context context;
	private final String identity = toString();
	private JSONObject json = null;
	/**
	 * Number of frame indices built, equal to the largest frames value among the items; stays -1
	 * until the first build.
	 */
	private int frameCount = -1;
	private double frameDuration = -1;
	private int currentFrame = 0;
	/**
	 * Running time total that only advance changes; draw divides it by frameDuration to pick a
	 * frame.
	 */
	private double elapsed = 0;
	private String name = null;
	private String dirPath = "frame_shot";
	private SourceType sourceType = SourceType.NONE;
	private boolean initialized = false;

	/**
	 * Maps a frame index to the items drawn in that frame, kept in itemList order.
	 */
	private HashMap<Integer, ArrayList<FlashItem>> frameLists;

	public FlashPlayer(Context c) {
		super();
		init(c);
	}

	boolean isValid() {
		return valid;
	}

	/**
	 * Releases every item of the current animation before loading anything; a null, empty or
	 * nonexistent path leaves valid false.
	 */
	public void setPath(String path) {
		valid = false;
		if (frameLists != null && frameLists.size() > 0) {
			Iterator<Entry<Integer, ArrayList<FlashItem>>> iter = frameLists
					.entrySet().iterator();
			while (iter.hasNext()) {
				Entry<Integer, ArrayList<FlashItem>> entry = iter.next();
				ArrayList<FlashItem> list = entry.getValue();
				for (int i = 0; i < list.size(); i++) {
					FlashItem item = list.get(i);
					if (item != null) {
						item.release();
					}
				}
				list.clear();
			}
			frameLists.clear();
		}
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.exists()) {
				sourceType = SourceType.SDCARD;
				name = file.getName();
				// For a path dir/heart, params.json is read from dir/heart/params.json and item
				// images from dir/heart/<item name>/.
				dirPath = file.getParent();
				loadFlash();
				valid = true;
				return;
			}
		}
		valid = false;
	}

	void init(Context context) {
		this.context = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(Color.BLACK);
	}

	/**
	 * Returns true only when params.json parsed and at least one frame was built; name and dirPath
	 * must both be set first.
	 */
	private boolean loadFlash() {
		initialized = false;
		if (name == null || dirPath == null) {
			Log.e("init", "[ERROR] mFlashName/mFlashDir is null");
			return false;
		} else {

			if (assets == null)
				assets = context.getAssets();
			json = loadParams();
			if (json == null) {
				Log.e("mjson", "[ERROR] flajson file read error");
				return false;
			} else {
				buildFrames();

				initialized = frameCount > 0;
				return initialized;
			}
		}
	}

	public void advance(double delta) {
		elapsed += delta;
	}

	private void addItem(int key, FlashItem item) {
		if (frameLists == null)
			frameLists = new HashMap<Integer, ArrayList<FlashItem>>();
		if (frameLists.containsKey(key)) {
			ArrayList<FlashItem> items = frameLists.get(key);
			items.add(item);
		} else {
			ArrayList<FlashItem> items = new ArrayList<FlashItem>();
			items.add(item);
			frameLists.put(key, items);
		}
	}

	private void buildFrames() {

		if (frameLists != null) {
			for (int i = 0; i < frameLists.size(); i++) {
				ArrayList<FlashItem> items = frameLists.remove(0);
				if (items != null) {
					if (items.size() > 0) {
						for (int j = 0; j < items.size(); j++) {
							FlashItem item = items.get(0);
							item.release();
						}
					}
				}
			}
			frameLists.clear();
		}

		try {
			frameDuration = json.getInt("frameDuration");
			JSONArray items = json.getJSONArray("itemList");
			int itemCount = items.length();
			int maxFrames = 0;
			// First pass finds the longest item so that every item can be given that many frames.
			for (int i = 0; i < itemCount; i++) {
				JSONObject object = items.getJSONObject(i);
				maxFrames = Math.max(maxFrames, object.getInt("frames"));
			}
			for (int i = 0; i < itemCount; i++) {
				JSONObject object = items.getJSONObject(i);
				int itemFrameCount = object.getInt("frames");
				// every item gets an entry for each frame of the longest item;
				// shorter items repeat their own frames
				for (int k = 0; k < maxFrames; k++) {
					FlashItem item = new FlashItem(object);
					// Shorter items loop: with maxFrames 10 and an item of 4 frames, frame 6 loads
					// _2.png. An item with frames 0 while another has more throws
					// ArithmeticException from k % 0, which the JSONException catch does not
					// cover.
					if (itemFrameCount != maxFrames) {
						item.path = dirPath + "/" + name + "/" + item.name
								+ "/" + item.name + "_" + 0 + ".png";
						item.bitmap = loadBitmap(item.name + "/" + item.name
								+ "_" + (k % itemFrameCount) + ".png");
						item.frameIndex = k;
					} else {
						item.path = dirPath + "/" + name + "/" + item.name
								+ "/" + item.name + "_" + k + ".png";
						item.bitmap = loadBitmap(item.name + "/" + item.name
								+ "_" + (k) + ".png");
						item.frameIndex = k;
					}
					// Items are appended per frame in itemList order, and drawFrame relies on that
					// order for stacking.
					addItem(k, item);

				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// After a JSONException part-way through, the frames built so far still count toward
		// frameCount.
		frameCount = frameLists == null ? 0 : frameLists.size();
	}

	/**
	 * Returns the per-frame duration read from params.json, not the whole animation length, and 0
	 * until a load succeeds.
	 */
	public double getDuration() {
		return initialized ? frameDuration : 0;
	}

	private JSONObject loadParams() {
		JSONObject json = null;
		String jsonPath = dirPath + "/" + name + "/params.json";
		LoadResult result = read(jsonPath, ReadMode.STRING);

		try {
			if (result.text != null)
				json = new JSONObject(result.text);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	private Bitmap loadBitmap(String name) {
		LoadResult result = read(dirPath + "/" + this.name + "/" + name,
				ReadMode.BYTES);
		byte[] bytes = result.bytes;
		if (bytes == null)
			return null;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Always returns a LoadResult, never null; SDCARD reads only regular files and NONE reads
	 * nothing, so both fields stay null.
	 */
	private LoadResult read(String name, ReadMode mode) {

		LoadResult data = null;
		byte[] bytes = null;
		String string = null;
		InputStream is = null;
		File f = null;
		FileInputStream fis = null;
		switch (sourceType) {
		case ASSETS:
			try {
				is = assets.open(name);
				switch (mode) {
				case STRING:
					string = readString(is);
					break;
				case BYTES:
					bytes = readBytes(is);
					break;
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}

			break;
		case SDCARD:
			f = new File(name);
			if (f.isFile()) {
				try {
					fis = new FileInputStream(f);
					switch (mode) {
					case STRING:
						string = readString(fis);
						break;
					case BYTES:
						bytes = readBytes(fis);
						break;

					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fis != null)
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}

				}
			}
			break;
		case NONE:
			break;
		}

		data = new LoadResult();
		data.bytes = bytes;
		data.text = string;
		return data;
	}

	private String readString(InputStream is) {

		StringBuilder builder = null;
		try {
			// Appends chunks until read returns 0 or -1, decoding each with the platform default
			// charset; an IOException gives null instead of partial text.
			byte[] data = new byte[8096];
			int readLen = -1;
			builder = new StringBuilder();
			while ((readLen = is.read(data)) > 0) {
				builder.append(new String(data, 0, readLen));
			}
		} catch (IOException e) {

			e.printStackTrace();
			builder = null;
		}
		return builder != null ? builder.toString() : null;
	}

	private byte[] readBytes(InputStream is) {
		byte[] bytes = null;
		try {
			// The buffer is sized from available(), the count of bytes the stream reports as
			// readable now, and filled with a single read.
			bytes = new byte[is.available()];
			is.read(bytes);
		} catch (IOException e) {
			bytes = null;
			e.printStackTrace();
		}
		return bytes;
	}

	public boolean draw(Canvas canvas, int angle, int width, int height,
			int left, int top, int[] facePointL, int[] facePointR,
			int[] faceCenterPoint, RectF localRect) {
		if (!initialized)
			return false;
		// With elapsed 250 and frameDuration 40, 250 / 40 = 6.25 truncates to 6, and 6 % 5 frames
		// gives frame 1; this local shadows the currentFrame field.
		int currentFrame = (int) (elapsed / frameDuration)
				% frameCount;
		drawFrame(canvas, currentFrame, true, angle, width, height, left, top,
				facePointL, facePointR, faceCenterPoint, localRect);
		return true;
	}

	public void drawFrame(Canvas canvas, int frameIndex, boolean antiAlias,
			int angle, int width, int height, int left, int top,
			int[] facePointL, int[] facePointR, int[] faceCenterPoint,
			RectF localRect) {
		if (!initialized)
			return;
		// frameIndex must lie in 0..frameCount-1, or get returns null and size() throws; when
		// facePointL is given, facePointR and faceCenterPoint must be given too.
		ArrayList<FlashItem> flashItems = frameLists.get(frameIndex);
		// Each call composites into a fresh bitmap of the given size, which is then copied onto
		// canvas.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		Canvas run = new Canvas(bitmap);
		boolean findAnimationPoint = false;
		// item sizes are given for a reference width of 390
		double ratio = localRect.width() / 390.0;
		// A localRect 195 wide gives ratio 0.5, so an item sized 100 by 80 is drawn 50 by 40.
		if (facePointL != null) {
			findAnimationPoint = true;
		}
		// Walks the items backwards so the first item in itemList is drawn last and ends on top.
		for (int i = flashItems.size() - 1; i >= 0; i--) {
			FlashItem item = flashItems.get(i);
			Rect rect = null;
			if (findAnimationPoint) {
				if (item.type == 3) {
					int h = (int) (item.height * ratio);
					int w = (int) (item.width * ratio);
					int y = (faceCenterPoint[1]) - (h / 2);
					int x = (faceCenterPoint[0]) - (w / 2);

					rect = new Rect(x, y, w + x, h + y);
				} else if (item.type == 4) {
					int h = (int) (item.height * ratio);
					int w = (int) (item.width * ratio);
					int mouthCenterX = (facePointL[0] + facePointR[0]) / 2;

					// Centres vertically halfway between faceCenterPoint and the higher of the two
					// side points: centre y 300 with side ys 200 and 220 gives 300 - (300 - 200) /
					// 2 = 250, minus h / 2.
					int y = (faceCenterPoint[1] - (faceCenterPoint[1] - Math
							.min(facePointL[1], facePointR[1])) / 2)
							- (h / 2);
					int x = mouthCenterX - (w / 2);
					rect = new Rect(x, y, w + x, h + y);
				}
			}

			// This chain runs even after a face rect was set, so a type 3 or 4 item with layer 1
			// ends with the layer 1 rect; type 5 sits just above localRect, type 6 just below,
			// type 0 centred in it.
			if (item.type == 5) {
				int h = (int) (item.height * ratio);
				int w = (int) (item.width * ratio);
				int x = (int) (localRect.left + (localRect.width() / 2f)) - (w / 2);
				int y = (int) (localRect.top - h);

				rect = new Rect(x, y, w + x, h + y);

			} else if (item.type == 6) {
				int h = (int) (item.height * ratio);
				int w = (int) (item.width * ratio);
				int x = (int) (localRect.left + (localRect.width() / 2) - (w / 2));
				int y = (int) (localRect.bottom);
				rect = new Rect(x, y, w + x, h + y);
			} else if (item.type == 0) {
				int h = (int) (item.height * ratio);
				int w = (int) (item.width * ratio);

				int x = (int) (localRect.left + (localRect.width() / 2) - (w / 2));
				int y = (int) (localRect.top + localRect.height() / 2 - h / 2);
				rect = new Rect(x, y, w + x, h + y);
			} else if (item.layer == 1) {
				// Layer 1 items take position as fractions of the output size and keep their
				// unscaled width and height.
				int x = (int) (width * item.position[0]);
				int y = (int) (height * item.position[1]);
				rect = new Rect(x, y, item.width + x, item.height + y);
			}
			if (rect == null || item.bitmap == null || item.bitmap.isRecycled())
				continue;



			// ScaleToFit.END keeps the bitmap's aspect ratio and aligns it to the right and bottom
			// edges of rect.
			Matrix matrix = new Matrix();
			matrix.setRectToRect(new RectF(0, 0, item.bitmap.getWidth(),
					item.bitmap.getHeight()), new RectF(rect), ScaleToFit.END);
			if (item.layer == 2 && findAnimationPoint) {
				// Rotates about the point one third of the way from facePointL to facePointR: x
				// values 90 and 120 give (90 + 90 + 120) / 3 = 100.
				matrix.postRotate(angle, (facePointL[0] + facePointL[0] + facePointR[0]) / 3,
						(facePointL[1] + facePointL[1] + facePointR[1]) / 3);
			}
			paint.setTextSize(40);
			paint.setStyle(Paint.Style.STROKE);
			run.drawBitmap(item.bitmap, matrix, paint);

		}
		run.save();
		Matrix matrix = new Matrix();
		// Equal source and destination rects make this matrix the identity, so the composite lands
		// at the canvas origin.
		matrix.setRectToRect(new RectF(0, 0, width, height), new RectF(0, 0,
				width, height), ScaleToFit.CENTER);
		canvas.drawBitmap(bitmap, matrix, paint);

	}
}
