package com.rd.car.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where the recorder writes: a root folder (the configured local path, or "CarRecorder" on the
 * external storage), its "log" folder and the MP4 files of local recording, named by the time they
 * start.
 */
public class PathUtils {

    private static String rootPath;

    /**
     * Creates the root folder and its log folder. A null or empty root keeps the default.
     */
    public static void initialize(String root) {
        if (TextUtils.isEmpty(root)) {
            root = new File(Environment.getExternalStorageDirectory(), "CarRecorder").getAbsolutePath();
        }
        rootPath = root;
        new File(rootPath).mkdirs();
        new File(getLogPath()).mkdirs();
    }

    private static String getRootPath() {
        if (rootPath == null) {
            initialize(null);
        }
        return rootPath;
    }

    public static String getLogPath() {
        return new File(getRootPath(), "log").getAbsolutePath();
    }

    /**
     * A new file path in the root folder for channel's next recording, e.g.
     * ".../0_20240101_120000_123.mp4".
     */
    public static String getMp4FileNameForSdcard(int channel) {
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(getRootPath(), channel + "_" + name + ".mp4").getAbsolutePath();
    }
}
