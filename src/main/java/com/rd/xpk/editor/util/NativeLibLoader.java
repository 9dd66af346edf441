/*
 * Guards a one-time System.loadLibrary call with a synchronized static flag.
 */
package com.rd.xpk.editor.util;

import android.util.Log;

/**
 * Loads the editor's native library ("XpkEditor") once per process. isInitialized() is true once
 * it is loaded, which the editor's views require before they render.
 */
public class NativeLibLoader {

    private static boolean initialized;

    public static synchronized void load() {
        if (!initialized) {
            try {
                System.loadLibrary("XpkEditor");
                // The flag is set only after a successful load, so a failed attempt leaves it
                // false and a later load() tries again.
                initialized = true;
            } catch (UnsatisfiedLinkError e) {
                Log.e("NativeLibLoader", "load XpkEditor failed," + e.getMessage());
                // Logs and then rethrows, so callers still see the link error.
                throw e;
            }
        }
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
