/*
 * Builds the fixtures that the picker and editor tests share. It starts the editor SDK with the
 * app's key strings and writes small files to disk. Videos are registered with Robolectric's
 * metadata retriever shadow so they read as real media. It also searches a view tree for a view of
 * a given type, and wraps a media object in a VideoOb spanning its clip.
 */
package com.rd.xpkuisdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.model.VideoOb;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.galledor.crazy.panda.R;

/**
 * Media files for the editor screens' tests, and the storyboard's VideoOb of a clip as
 * EditPreviewActivity builds it.
 */
final class PickTestMedia {

    /**
     * The editor started with the app's key strings, as the album does (they are empty: the
     * licence refuses, the media objects work). These screens never reach the app's callback.
     */
    static void initEditor(Context app) {
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret), null);
    }

    static File png(File dir, String name, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid blue ARGB bitmap saved as PNG, so width and height are the only things the tests
        // vary; PNG is lossless and ignores the quality of 100.
        bitmap.eraseColor(Color.BLUE);
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }

    /**
     * A video file the engine and the media store take as durationMs long at 1280 x 720.
     */
    static File video(File dir, String name, int durationMs) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // The file holds only a few bytes. Its duration, its 1280 x 720 size and its 0 rotation
        // come entirely from the metadata registered for its path, so the path string must match
        // the one the code later queries.
        out.write("video".getBytes("UTF-8"));
        out.close();
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return f;
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the root checked first; returns the first view of the requested type,
        // or null.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static VideoOb videoOb(MediaObject mo) {
        // The clip's start and end fill all three start/end pairs, so the VideoOb covers exactly
        // the trimmed clip; the remaining arguments are fixed values.
        return new VideoOb(mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(),
                mo.getClipStart(), mo.getClipEnd(), mo, 1f, 0, null, 0);
    }
}
