/*
 * Thin wrapper over android.util.Log. Debug and info messages are logged only when DeviceUtils
 * reports a debuggable app and return 0 otherwise, while error and warn messages are always
 * logged.
 */
package com.rd.xpk.editor.util;

import android.util.Log;

public final class Logger {

	public static int debug(String tag, String msg) {
		return DeviceUtils.isDebuggable() ? Log.d(tag, msg) : 0;
	}

	public static int error(String tag, String msg) {
		return Log.e(tag, msg);
	}

	public static int warn(String tag, String msg) {
		return Log.w(tag, msg);
	}

	public static int info(String tag, String msg) {
		return DeviceUtils.isDebuggable() ? Log.i(tag, msg) : 0;
	}
}
