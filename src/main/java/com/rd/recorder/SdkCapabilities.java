/*
 * Tells whether the device runs API level 18 (Jelly Bean MR2) or later.
 */
package com.rd.recorder;

import android.os.Build;

/**
 * Platform checks of the recorder.
 */
class SdkCapabilities {

    static boolean isJellyBeanMr2OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
