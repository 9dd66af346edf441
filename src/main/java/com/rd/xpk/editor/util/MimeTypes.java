/*
 * Turns an extension into a mime type. The extension is lowercased, looked up in a fixed table,
 * and passed to the platform map only when the table has no entry.
 */
package com.rd.xpk.editor.util;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;

/**
 * Mime type of a file extension (without the dot), for telling videos, pictures and audio apart.
 * The media types the editor takes are listed here; other extensions are asked of the platform's
 * MimeTypeMap. Unknown extensions give null.
 */
public class MimeTypes {

    /**
     * Filled once in the static block and only read after that.
     */
    private static final HashMap<String, String> TYPES = new HashMap<String, String>();

    static {
        TYPES.put("mp4", "video/mp4");
        TYPES.put("m4v", "video/mp4");
        TYPES.put("3gp", "video/3gpp");
        TYPES.put("mov", "video/quicktime");
        TYPES.put("mkv", "video/x-matroska");
        TYPES.put("ts", "video/mp2ts");
        TYPES.put("avi", "video/avi");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("png", "image/png");
        TYPES.put("bmp", "image/bmp");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("mp3", "audio/mpeg");
        TYPES.put("m4a", "audio/mp4");
        TYPES.put("aac", "audio/aac");
        TYPES.put("wav", "audio/x-wav");
        TYPES.put("ogg", "audio/ogg");
        TYPES.put("amr", "audio/amr");
    }

    public static String getMimeType(String ext) {
        if (ext == null) {
            return null;
        }
        // Lowercasing with Locale.US lets "JPG" match "jpg" even under locales with other case
        // rules, such as the Turkish dotted I.
        ext = ext.toLowerCase(Locale.US);
        String type = TYPES.get(ext);
        // The table takes priority over the platform map, so "avi" always gives video/avi whatever
        // the platform reports. An extension known to neither gives null.
        return type != null ? type : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }
}
