package com.rd.car.utils;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The recorder's file log: each line, with its time, is appended to "recorder.log" in the folder
 * set by setLogPath, and also goes to logcat. Before a folder is set only logcat gets it.
 */
public class FileLog {

    private static String logPath;

    public static void setLogPath(String path) {
        logPath = path;
    }

    public static synchronized void writeLog(String msg) {
        Log.i("FileLog", msg);
        if (TextUtils.isEmpty(logPath)) {
            return;
        }
        File dir = new File(logPath);
        dir.mkdirs();
        FileWriter writer = null;
        try {
            writer = new FileWriter(new File(dir, "recorder.log"), true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " " + msg + "\n");
        } catch (IOException e) {
            Log.e("FileLog", "writeLog failed," + e.getMessage());
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
