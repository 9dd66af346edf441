// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), which is not served: keeps one Platform per name; no share or sign-in service is reached.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<>();

    /**
     * Empty here; ShareSDK's initSDK sets the SDK up for the app before platforms are used, while
     * this getPlatform works without it.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }

    /**
     * Returns the platform for one of the known names (QQ, Wechat, WechatMoments, SinaWeibo), or
     * null for any other name.
     */
    public static synchronized Platform getPlatform(String name) {
        if (name == null) {
            return null;
        }
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (QQ.NAME.equals(name)) {
                platform = new QQ();
            } else if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else {
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }
}
