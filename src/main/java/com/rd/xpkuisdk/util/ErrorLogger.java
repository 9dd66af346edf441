/*
 * Sends each message to the Android log at error level under one fixed tag.
 */
package com.rd.xpkuisdk.util;

import android.util.Log;

/**
 * Writes the editor's error messages to the log.
 */
public class ErrorLogger {
    private static final String TAG = "xpkuisdk";

    public static void log(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
