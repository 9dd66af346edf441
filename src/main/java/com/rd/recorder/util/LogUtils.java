/*
 * Static logging helpers: log goes only to logcat under a single tag, while write and logException
 * go only to the file log.
 */
package com.rd.recorder.util;

import android.util.Log;

import com.rd.car.utils.FileLog;

/**
 * The phone recorder's log: debug lines go to logcat, and lines worth keeping (write, exceptions)
 * also go to the recorder's file log (com.rd.car.utils.FileLog).
 */
public class LogUtils {

    private static final String TAG = "RdRecorder";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void write(String msg) {
        FileLog.writeLog(msg);
    }

    public static void logException(Exception e) {
        // Keeps only the exception's class name and message, without the stack trace.
        FileLog.writeLog(e.getClass().getSimpleName() + ": " + e.getMessage());
    }
}
