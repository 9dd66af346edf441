// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo, which is not served: a named Platform with the stand-in's behaviour.
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    @Override
    public String getName() {
        return NAME;
    }
}
