/*
 * Turns ShareSDK's authorization callbacks into Messages for ThirdPartyLoginHelper's handler,
 * which runs on the main looper. Success uses what 3, error uses 2 and cancel uses 1, matching the
 * cases in the helper's handleMessage.
 */
package com.galledor.crazy.panda.account;

import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class ThirdPartyAuthListener implements PlatformActionListener {

    final ThirdPartyLoginHelper helper;

    ThirdPartyAuthListener(ThirdPartyLoginHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> res) {
        // A success with a null platform or null stored data sends no message, because the helper
        // reads the user's details from getDb().
        if (platform != null && platform.getDb() != null) {

            // 登录
            if (i == 8) {
                Message msg = new Message();
                msg.what = 3;
                msg.arg2 = i;
                // Packed in this order because handleMessage reads index 0 as the Platform and
                // index 1 as the result map.
                msg.obj = new Object[]{platform, res};

                helper.handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        // 登录失败
        if (i == 8) {
            Message msg = new Message();
            msg.what = 2;
            msg.arg2 = i;
            // The throwable is attached, but the helper's failure case reports only a null
            // UserInfo.
            msg.obj = throwable;

            helper.handler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel(Platform platform, int i) {
        // 登录取消
        if (i == 8) {
            Message msg = new Message();
            msg.what = 1;
            msg.arg2 = i;
            // The platform is attached here, although the helper's cancel case only calls
            // onLoginCancel.
            msg.obj = platform;

            helper.handler.sendMessage(msg);
        }
    }
}
