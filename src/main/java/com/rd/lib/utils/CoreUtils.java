/*
 * Static helpers with no shared state: screen metrics read from the system resources on each call,
 * dp-to-pixel rounding, an API-level check, and the active network type. It also has asset length
 * and copy routines, which share an 8 KB read loop and a quiet close helper.
 */
package com.rd.lib.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Screen, network and asset helpers of the editor. No init call exists, so the screen values come
 * from the system resources.
 */
public class CoreUtils {

    public static DisplayMetrics getMetrics() {
        // Resources.getSystem() gives the screen's default metrics, not those of the app's own
        // configuration.
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float getPixelDensity() {
        return getMetrics().density;
    }

    public static int dpToPixel(float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 1.5 gives 15.5, cast to 15, and 3 dp gives 4.5 + 0.5 = 5.
        return (int) (dp * getPixelDensity() + 0.5f);
    }

    public static boolean hasIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * 0 without a connection, else the ConnectivityManager type plus one (1 mobile, 2 Wi-Fi, ...).
     */
    public static int checkNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active network and a network that is not connected both give 0.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // getType values start at 0 (TYPE_MOBILE), so adding one keeps 0 free for no connection.
        // TYPE_WIFI, which is 1, becomes 2.
        return info.getType() + 1;
    }

    /**
     * Length in bytes of an asset, -1 when it can't be opened.
     */
    public static long getAssetResourceLen(AssetManager assets, String assetName) {
        try {
            // openFd works only for assets stored uncompressed and throws otherwise, which sends
            // control to the stream count below.
            AssetFileDescriptor fd = assets.openFd(assetName);
            long len = fd.getLength();
            fd.close();
            // A negative length (unknown) also falls through to counting the stream.
            if (len >= 0) {
                return len;
            }
        } catch (IOException e) {
            // compressed assets have no descriptor: count the stream
        }
        InputStream in = null;
        try {
            in = assets.open(assetName);
            long len = 0;
            byte[] buf = new byte[8192];
            int n;
            // Counting reads the whole asset, so its cost grows with the asset's size. read
            // returns -1 at the end, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                len += n;
            }
            return len;
        } catch (IOException e) {
            // A missing asset or a failed read gives -1.
            return -1;
        } finally {
            closeQuietly(in);
        }
    }

    /**
     * Copies an asset to a file; true when it was written.
     */
    public static boolean assetRes2File(AssetManager assets, String assetName, String destPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Parent folders are made first so that FileOutputStream can create the file. If
            // mkdirs fails, the open below throws and the method returns false.
            File dest = new File(destPath);
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = assets.open(assetName);
            out = new FileOutputStream(dest);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // true only once the whole asset has been written. Any IOException before that returns
            // false.
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            // Both streams are closed whatever happens. closeQuietly accepts null, so a stream
            // that was never opened is skipped.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * Close errors are swallowed because the caller's result is already decided by then.
     */
    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }
}
