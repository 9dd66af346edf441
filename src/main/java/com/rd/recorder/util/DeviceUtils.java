/*
 * Static probes the recorder uses to choose its settings: whether any camera can preview at
 * 1280x720, whether this platform level has per-camera info, and what kind of network is active.
 */
package com.rd.recorder.util;

import android.content.Context;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * What the recorder asks of the device: camera abilities and the network.
 */
public class DeviceUtils {

    /**
     * True when a camera offers a 1280x720 preview.
     */
    public static boolean isHdPreviewSupported() {
        // Opens each camera in turn and stops at the first one that offers a 1280x720 preview
        // size. The empty catch skips a camera that fails to open or is busy, and the finally
        // releases every camera that was opened, including the one that matched.
        int count = Camera.getNumberOfCameras();
        for (int i = 0; i < count; i++) {
            Camera camera = null;
            try {
                camera = Camera.open(i);
                for (Camera.Size s : camera.getParameters().getSupportedPreviewSizes()) {
                    if (s.width == 1280 && s.height == 720) {
                        return true;
                    }
                }
            } catch (Exception ignored) {
            } finally {
                if (camera != null) {
                    camera.release();
                }
            }
        }
        return false;
    }

    public static boolean isCameraInfoSupported() {
        // Camera.getCameraInfo exists from API 9 (Gingerbread).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    /**
     * 0 without a connection, else the ConnectivityManager type plus one (1 mobile, 2 Wi-Fi, ...).
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and an absent active network both count as no connection.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Adding one keeps 0 free for the no-connection case, since TYPE_MOBILE is itself 0.
        return info.getType() + 1;
    }
}
