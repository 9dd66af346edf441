// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments, which is not served: a named Platform with the stand-in's behaviour.
package cn.sharesdk.wechat.moments;

import cn.sharesdk.framework.Platform;

public class WechatMoments extends Platform {

    public static final String NAME = "WechatMoments";

    @Override
    public String getName() {
        return NAME;
    }
}
