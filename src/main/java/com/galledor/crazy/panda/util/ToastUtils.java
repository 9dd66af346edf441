/*
 * Shows short toasts through one shared Toast field: each new message cancels the previous toast
 * before showing a fresh one, so messages replace rather than queue.
 */
package com.galledor.crazy.panda.util;

import android.widget.Toast;

import com.galledor.crazy.panda.common.application.CPApplication;

public class ToastUtils {

    protected static Toast toast = null;

    /**
     * 显示Toast消息
     *
     * @param msg
     */
    public static void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(CPApplication.getApp(), msg, Toast.LENGTH_SHORT);
            toast.show();
        } else {
            toast.cancel();
            toast = null;
            toast = Toast.makeText(CPApplication.getApp(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * 显示Toast消息
     *
     * @param strId
     */
    public static void showToast(int strId) {
        // Resolves the string resource from the application context, then reuses the same
        // cancel-and-replace path.
        showToast(CPApplication.getApp().getString(strId));
    }
}
