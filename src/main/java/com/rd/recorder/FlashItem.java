/*
 * Holds one sticker picture's layout values parsed from a JSON object, plus the frame state a
 * player sets later. The bitmap belongs to this item and is freed by release.
 */
package com.rd.recorder;

import android.graphics.Bitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One picture of a face sticker animation, read from an item of its params.json ("name", "type",
 * "width", "height", "layer", "position"); the player fills in the frame's path and bitmap.
 */
class FlashItem {

    String name;
    int type;
    int width;
    int height;
    int layer;
    float[] position = new float[2];
    String path;
    Bitmap bitmap;
    int frameIndex;

    FlashItem(JSONObject item) {
        // The opt getters never throw: a missing key gives an empty name and 0 for the numbers.
        name = item.optString("name");
        type = item.optInt("type");
        width = item.optInt("width");
        height = item.optInt("height");
        layer = item.optInt("layer");
        JSONArray pos = item.optJSONArray("position");
        // position stays (0, 0) unless the array has at least two entries. A non-numeric entry
        // reads as NaN.
        if (pos != null && pos.length() >= 2) {
            position[0] = (float) pos.optDouble(0);
            position[1] = (float) pos.optDouble(1);
        }
    }

    void release() {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // The field is nulled even when the bitmap was already recycled, so calling release
            // twice is harmless.
            bitmap = null;
        }
    }
}
