package com.rd.ianalysis;

import android.content.Context;
import android.util.Log;

/**
 * The editor's usage statistics: page starts and ends and named events. Nothing is sent anywhere;
 * they are written to the log.
 */
public class AnalysisLoader {
    private static final String TAG = "AnalysisLoader";

    public static void pageStart(Context context, String page) {
        Log.d(TAG, "pageStart " + page);
    }

    public static void pageEnd(Context context, String page) {
        Log.d(TAG, "pageEnd " + page);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }
}
