package com.rd.car.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

/**
 * Small shared helpers of the car recorder and player: API level checks, the debuggable flag that
 * turns their logging on, and a stopwatch for timing single calls in the log.
 */
public class Utils {

    private static boolean debuggable;

    private static long useTimeBegin;

    /**
     * Reads whether the app is a debuggable build; until this runs, getDebuggable() is false.
     */
    public static void initialize(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        debuggable = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean getDebuggable() {
        return debuggable;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean hasJellyBeanMR2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * Starts the stopwatch read by checkUseTimeEnd.
     */
    public static void checkUseTimeBegin() {
        useTimeBegin = SystemClock.elapsedRealtime();
    }

    /**
     * Logs the time since checkUseTimeBegin, in ms, under tag, after the message.
     */
    public static void checkUseTimeEnd(String tag, String message) {
        if (debuggable) {
            Log.d(tag, message + " use time:" + (SystemClock.elapsedRealtime() - useTimeBegin) + "ms");
        }
    }
}
