package com.rd.xpkuisdk;

import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

/**
 * Typefaces of font files, each loaded once. A missing or unreadable file gives the default face.
 */
public class FontLoader {

    private static final HashMap<String, Typeface> faces = new HashMap<String, Typeface>();

    private FontLoader() {
    }

    public static synchronized Typeface getTypeface(String path) {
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
}
