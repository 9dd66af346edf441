/*
 * Thin stateless wrappers over Toast, AppPaths, Color and Intent. The toasts ignore a null context
 * or an empty text, and the recording state is read from ExportingFlag.
 */
package com.rd.xpkuisdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

/**
 * Small helpers shared by the editor's screens: toasts, removing a working folder, the default
 * subtitle colour and the way to the app's system settings when a permission is missing.
 */
public class CommonUtils {

    public static void showToast(Context context, String message) {
        if (context != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showMessage(Context context, int resId) {
        showToast(context, resId);
    }

    /**
     * Removes a file or a folder with all it holds; a null or empty path does nothing.
     */
    public static void deletePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            AppPaths.delete(path);
        }
    }

    /**
     * The colour new subtitles start with.
     */
    public static int getDefaultColor() {
        return Color.WHITE;
    }

    /**
     * Tells the user why (errMsg) and opens the app's page in the system settings, where the
     * missing permission can be granted.
     */
    public static void openAppSettings(Context context, String errMsg) {
        showToast(context, errMsg);
        // The package:<name> Uri opens this app's details page; here the context is used without
        // the null check the toasts make.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // Needed when context is not an Activity, since starting an activity from another context
        // without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Whether a recording is running (the camera then refuses to switch colour effects).
     */
    public static boolean isFlagSet() {
        // Reads the same field ExportingFlag.setExporting and set(boolean) write; there is no
        // separate recording value.
        return ExportingFlag.isExporting();
    }
}
