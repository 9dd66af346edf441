/*
 * Parses one sticker entry from JSON and holds its bitmap. The constructor reads width, height and
 * id, then type, defaulting to 1: type 2 reads pPoint, type 1 a two-number position. A
 * JSONException is swallowed, keeping fields already read and leaving the rest at defaults;
 * recycle frees the bitmap once and nulls it.
 */
package com.rd.recorder;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StickerInfo {
/**
 * 素材ID
 */
public String id;

/**
 * 类型
 */
public int type;

/**
 * 位置类型
 */
public int pPoint;

/**
 * 位置
 */
public double[] position;

public int zIndex;

public String label;

/**
* 图片资源宽度
*/
public int width;
/**
* 图片资源高度
*/
public int height;

/**
* 图片资源对象
*/
public Bitmap bitmap;

public void recycle() {
	if (bitmap != null) {
		if (!bitmap.isRecycled())
			bitmap.recycle();
		bitmap = null;
	}
}

public StickerInfo(JSONObject info) {
	super();
	try {
		width = info.getInt("width");
		height = info.getInt("height");
		id = info.getString("id");

		type = info.optInt("type", 1);
		if (type == 2) {
			pPoint = info.getInt("pPoint");
		} else if (type == 1) {
			position = new double[2];
			JSONArray pos = info.getJSONArray("position");
			position[0] = pos.getDouble(0);
			position[1] = pos.getDouble(1);
		}
	} catch (JSONException e) {
	}
}
}
