// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformActionListener, which is not served: the result callbacks of a share or sign-in action.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
