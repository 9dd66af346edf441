// Stand-in for ijkplayer's DebugLog (tv.danmaku.ijk), which is not served: logging that goes to android.util.Log while Pragma.ENABLE_VERBOSE is on.
package tv.danmaku.ijk.media.player.pragma;

import android.util.Log;

public class DebugLog {
    public static void e(String tag, String msg) {
        if (Pragma.ENABLE_VERBOSE) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Pragma.ENABLE_VERBOSE) {
            Log.e(tag, msg, tr);
        }
    }

    public static void d(String tag, String msg) {
        if (Pragma.ENABLE_VERBOSE) {
            Log.d(tag, msg);
        }
    }
}
