// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat, which is not served: a named Platform with the stand-in's behaviour.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
