/*
 * Reports from the platform level whether a camera can be opened by its id.
 */
package com.rd.recorder.util;

import android.os.Build;

/**
 * Camera abilities by platform level.
 */
public class PermissionAcquirer {

    /**
     * Camera.open(int) exists from API 9.
     */
    public static boolean supportsCameraId() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }
}
