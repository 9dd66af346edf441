/*
 * A set of unrelated static helpers: a Wi-Fi name prefix test, push message JSON parsing,
 * seconds-to-clock strings, a float near-zero test, file size formatting, a bottom-anchored
 * full-width dialog, and opening the system Wi-Fi settings. They share no state.
 */
package com.galledor.crazy.panda.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.ipc.service.bean.PushMessage;

import java.text.DecimalFormat;

public class MiscUtils {

    public static int adaptIPCNameByWifiName(String wifiName) {
        // The prefix includes a leading double quote, so only a name that still has its
        // surrounding quotes can match; a match gives 1 and anything else gives -1.
        if (TextUtils.isEmpty(wifiName) || !wifiName.startsWith("\"CrazyPanda_")) {
            return -1;
        } else {
            return 1;
        }
    }

    /**
     * 解析来自push服务的消息
     */
    public static PushMessage parsePushServiceBean(String msg) {
        PushMessage msgBean = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                // Malformed JSON is logged and leaves the result null.
                msgBean = JSON.parseObject(msg, PushMessage.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return msgBean;
    }

    /**
     * 秒数换算 HH:MM:SS
     */
    public static String parseSecondsToHHMMSS(int time) {
        final String format = "%02d:%02d:%02d";
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, which formats as
        // "01:02:05"; 100 hours or more prints three digits.
        int hour = time / 3600;
        int minute = time % 3600 / 60;
        int second = time % 60;
        return String.format(format, hour, minute, second);
    }

    /**
     * 秒数换算 MM:SS
     */
    public static String parseSecondsToMMSS(int time) {
        final String format = "%02d:%02d";
        // Whole hours are discarded: 3725 gives "02:05".
        int minute = time % 3600 / 60;
        int second = time % 60;
        return String.format(format, minute, second);
    }

    public static boolean isZero(float t) {
        // The float's absolute value is compared against 1e-8, so only values very close to zero
        // count.
        double e = 1e-8;
        float delta = Math.abs(t);
        return delta < e;
    }

    public static String formatFileSize(long size) {
        // Each unit is chosen with a strict greater-than test. 1536 gives "1.50 KB", but exactly
        // 1024 gives "1024.00 Bytes" and 1048576 gives "1024.00 KB".
        double k = size / 1024.0;
        double m = size / 1024.0 / 1024;
        double g = size / 1024.0 / 1024 / 1024;
        double t = size / 1024.0 / 1024 / 1024 / 1024;
        String sizeStr;
        if (t > 1) {
            sizeStr = new DecimalFormat("0.00").format(t).concat(" TB");
        } else if (g > 1) {
            sizeStr = new DecimalFormat("0.00").format(g).concat(" GB");
        } else if (m > 1) {
            sizeStr = new DecimalFormat("0.00").format(m).concat(" MB");
        } else if (k > 1) {
            sizeStr = new DecimalFormat("0.00").format(k).concat(" KB");
        } else {
            sizeStr = new DecimalFormat("0.00").format(size).concat(" Bytes");
        }
        // Every result is also logged at error level.
        Log.e("asdf", sizeStr);
        return sizeStr;
    }

    public static Dialog dialogDecorate(Dialog dialog) {
        WindowManager.LayoutParams wl = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();
        // Copying the current attributes first keeps everything except the width, height and
        // gravity set below.
        wl.copyFrom(window.getAttributes());
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setGravity(Gravity.BOTTOM);
        return dialog;
    }

    public static void chooseWifi(Context context) {
        try {
            // If starting the settings screen throws, for example when no activity handles the
            // action, a short toast is shown instead.
            context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (Exception e) {
            Toast.makeText(context, context.getString(R.string.wifi_can_not_choose), Toast.LENGTH_SHORT).show();
        }
    }

}
