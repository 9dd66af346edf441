/*
 * Builds time-stamped paths for recorded output inside one shared subfolder of the public pictures
 * directory.
 */
package com.rd.recorder.util;

import android.os.Environment;

import java.io.File;

/**
 * Output paths of the recorder: files named by time under the pictures directory.
 */
public class PathUtils {

    /**
     * A new file path with the given extension, e.g. ".../Pictures/rdrecorder/20240101_120000_123.jpg".
     */
    public static String createPath(String extension) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "rdrecorder");
        // Runs on every call; mkdirs does nothing when the folder already exists.
        dir.mkdirs();
        // The millisecond field keeps the names from two calls apart unless both calls fall in the
        // same millisecond.
        String name = new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.US).format(new java.util.Date());
        return new File(dir, name + "." + extension).getAbsolutePath();
    }
}
