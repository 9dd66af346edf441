/*
 * Gives a Typeface for a font file path, caching each path's face for the process; also finds a
 * font code's .ttf or .otf file in the app's fonts folder.
 */
package com.rd.xpkuisdk;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Typefaces of font files, each loaded once. A missing or unreadable file gives the default face.
 */
public class FontLoader {

    /**
     * Never evicted, and a failed load is cached as the default face, so that file is not tried
     * again.
     */
    private static final HashMap<String, Typeface> faces = new HashMap<String, Typeface>();

    private FontLoader() {
    }

    public static synchronized Typeface getTypeface(String path) {
        // The file check runs before the cache, so a deleted file gives the default face even if
        // it was cached.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return Typeface.DEFAULT;
        }
        Typeface face = faces.get(path);
        if (face == null) {
            try {
                face = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                face = Typeface.DEFAULT;
            }
            faces.put(path, face);
        }
        return face;
    }

    /**
     * The installed font file of a style's font code (the font folder's code.ttf or code.otf), or
     * null when it is not on the device.
     */
    public static String getFontPath(Context context, String fontCode) {
        if (TextUtils.isEmpty(fontCode)) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "fonts");
        // .ttf is checked before .otf, so when both exist the .ttf path is returned.
        for (String ext : new String[]{".ttf", ".otf"}) {
            File f = new File(dir, fontCode + ext);
            if (f.isFile()) {
                return f.getAbsolutePath();
            }
        }
        return null;
    }
}
