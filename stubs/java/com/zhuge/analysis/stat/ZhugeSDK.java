// Stand-in for the Zhuge analytics SDK (com.zhuge.analysis.stat), which is not served: a plain stand-in that records nothing and sends nothing.
package com.zhuge.analysis.stat;

import android.content.Context;

public class ZhugeSDK {

    private static final ZhugeSDK INSTANCE = new ZhugeSDK();

    public static ZhugeSDK getInstance() {
        return INSTANCE;
    }

    /**
     * Analytics are not rebuilt: nothing is collected.
     */
    public void init(Context context) {
    }
}
