/*
 * Answers whether shared external storage can be read, by testing the platform's storage state
 * string.
 */
package com.rd.xpkuisdk.util;

import android.os.Environment;

/**
 * The state of the device's shared storage.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    /** Whether the shared ("SD card") storage is mounted and can be read. */
    public static boolean hasSdCard() {
        // Any other state, such as removed or unmounted, gives false.
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }
}
