/*
 * Resolves and creates every folder the editor writes to, all below one lazily fixed root, and
 * builds unique time-based file names inside them. Each getter makes its folder on the call, so
 * callers can write at once. Deletion walks a folder tree from the leaves up.
 */
package com.rd.xpkuisdk.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the editor keeps its files: exports, temporary files, caches, downloaded themes and
 * subtitle styles. All folders sit under one root, set by XpkSdk.init from the app's context
 * (its external files folder, or its internal one when there is no external storage).
 */
public class AppPaths {
    /**
     * Set by init or, failing that, on first use by getRoot; every folder getter reads it, so
     * changing it moves later paths only.
     */
    private static File root;

    public static void init(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable, so the app's
            // internal files folder stands in.
            dir = context.getFilesDir();
        }
        root = new File(dir, "xpk");
        root.mkdirs();
    }

    private static File getRoot() {
        if (root == null) {
            // Reached only when init was never called: falls back to an xpk folder at the top of
            // external storage.
            root = new File(Environment.getExternalStorageDirectory(), "xpk");
            root.mkdirs();
        }
        return root;
    }

    private static String subDir(String name) {
        File dir = new File(getRoot(), name);
        // Called on every lookup, so a folder removed meanwhile is made again; the mkdirs result
        // is not checked.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getBaseDir() {
        return getRoot().getAbsolutePath();
    }

    public static String getOutputDir() {
        return subDir("output");
    }

    public static String getTempDir() {
        return subDir("temp");
    }

    public static String getImageDir() {
        return subDir("image");
    }

    public static String getImageCacheDir() {
        return subDir("imagecache");
    }

    public static String getImageCachePath() {
        return getImageCacheDir();
    }

    public static String getSubtitleDir() {
        return subDir("subtitle");
    }

    public static String getThemeDir() {
        return subDir("theme");
    }

    /**
     * A new file name in dir: prefix, the current time and ext, e.g. VIDEO_20240101_120000123.mp4.
     */
    public static String createFilePath(String dir, String prefix, String ext) {
        String time = new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date());
        File file = new File(dir, prefix + "_" + time + "." + ext);
        // If the name is taken, a counter is added: when prefix_time.ext exists,
        // prefix_time_1.ext, then prefix_time_2.ext are tried, and so on.
        int n = 1;
        while (file.exists()) {
            file = new File(dir, prefix + "_" + time + "_" + n++ + "." + ext);
        }
        return file.getAbsolutePath();
    }

    public static String createPath(String dir, String prefix, String ext) {
        return createFilePath(dir, prefix, ext);
    }

    /**
     * Default place of an exported video when the app gave no save folder.
     */
    public static String createVideoPath() {
        return createFilePath(getOutputDir(), "VIDEO", "mp4");
    }

    public static String createDefaultPath() {
        return createVideoPath();
    }

    public static String getTempVideoPath() {
        return createFilePath(getTempDir(), "VIDEO", "mp4");
    }

    public static String getTempFilePath(String prefix, String ext) {
        return createFilePath(getTempDir(), prefix, ext);
    }

    public static String getTempPath(String prefix, String ext) {
        return getTempFilePath(prefix, ext);
    }

    /**
     * A cache file named name.ext in the image cache folder (the same name always gives the same
     * path).
     */
    public static String getPath(String name, String ext) {
        // Unlike createFilePath this adds no suffix, so an existing file of that name is returned,
        // not avoided.
        return new File(getImageCacheDir(), name + "." + ext).getAbsolutePath();
    }

    /**
     * Where an asset file is copied to: targetPath/fileName under the root.
     */
    public static String getAssetCachePath(String targetPath, String fileName) {
        // targetPath is taken relative to the root and created first; folders inside fileName are
        // not created.
        return new File(subDir(targetPath), fileName).getAbsolutePath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean ensureDir(File dir) {
        // True when the folder is already there or could be made; a plain file at that path gives
        // false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean mkdirs(File dir) {
        return ensureDir(dir);
    }

    /**
     * Deletes a file, or a folder with everything in it.
     */
    public static boolean delete(String path) {
        return path != null && deleteTree(new File(path));
    }

    public static boolean deleteFile(String path) {
        return delete(path);
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children go first because File.delete refuses a folder that still holds
                // anything; their results are ignored, so the final delete tells whether the whole
                // tree went.
                deleteTree(child);
            }
        }
        return file.delete();
    }
}
