/*
 * Static device and app helpers: API-level checks, a device name, MIME types from file extensions,
 * a bitmap sample size and the APK size. It also holds process-wide debug and log flags, which
 * init sets once and Logger reads.
 */
package com.rd.xpk.editor.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.Locale;

public class DeviceUtils {

	public static boolean isLollipopOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	public static boolean isJellyBeanMr2OrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * Returns the lowercase text after the last dot, so "a.b.MP4" gives "mp4". It returns null for
	 * a missing file, a directory or a name ending in a dot.
	 */
	private static String getFileExtension(File file) {
		if (file == null || !file.exists() || file.isDirectory())
			return null;
		String fileName = file.getName();
		if (fileName.equals("") || fileName.endsWith("."))
			return null;
		int index = fileName.lastIndexOf(".");
		return index != -1 ? fileName.substring(index + 1).toLowerCase(Locale.US) : null;
	}

	/**
	 * Maker and model, e.g. "Google Pixel 7".
	 */
	public static String getDeviceName(Context context) {
		String model = Build.MODEL != null ? Build.MODEL : "";
		String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
		// An empty manufacturer matches any model, so only the model is returned.
		return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
	}

	/**
	 * StatFs has the long block getters from API 18.
	 */
	public static boolean hasLongBlockCount() {
		return isJellyBeanMr2OrLater();
	}

	/**
	 * Hardware (MediaCodec) encoding from a surface needs API 18.
	 */
	public static boolean supportHardwareCodec() {
		return isJellyBeanMr2OrLater();
	}

	public static boolean isHardwareSupported() {
		return supportHardwareCodec();
	}

	public static String getMimeType(String path) {
		File file = new File(path);
		String ext = getFileExtension(file);
		String type;
		if (ext == null) {
			type = "file/*";
		} else {
			type = MimeTypes.getMimeType(ext);
			if (TextUtils.isEmpty(type)) {
				type = "file/*";
			}
		}
		return type;
	}

	/**
	 * Example: a 4000x3000 image with a requested 1000x1000 gives ratios 3 and 4, so it starts at
	 * 3. 12,000,000/9 is about 1,333,333, within the 2,000,000 cap, so 3 is returned. An image
	 * inside both bounds gives 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
			final float totalPixels = width * height;
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			// Grows the sample size until the decoded pixels are at most twice the requested area.
			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}
		}
		return inSampleSize;
	}

	public static String getApkSize(Context context) {
		String size = "0";
		try {
			ApplicationInfo app = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
			File file = new File(app.publicSourceDir);
			// The APK's length in bytes as a decimal string; any failure leaves "0".
			size = "" + file.length();
		} catch (Exception e) {
		}
		return size;
	}

	private static boolean debuggable = false;
	private static boolean logEnabled = false;
	private static LogPathProvider logPathProvider;

	public interface LogPathProvider {
		String getFileLogPath();
	}

	public static void init(Context context, boolean enableLog, LogPathProvider pathProvider) {
		logPathProvider = pathProvider;
		debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE;
		// Logging is enabled only when requested and the app is debuggable.
		if (enableLog) {
			logEnabled = debuggable;
		} else {
			logEnabled = false;
		}
	}

	public static boolean isLogEnabled() {
		return logEnabled;
	}

	public static String getLogPath() {
		// Null until init has supplied a provider.
		return logPathProvider != null ? logPathProvider.getFileLogPath() : null;
	}

	public static boolean isDebuggable() {
		return debuggable;
	}
}
