/*
 * Runs a ShareSDK login for one named platform and reports the outcome to a LoginListener.
 * loginWithPlatform clears any old authorization and asks for the user's info.
 * ThirdPartyAuthListener posts the result to this helper's main-looper handler, and handleMessage
 * turns it into a cancel, a failure, or a UserInfo passed to onLogin. Call setPlatform and
 * setListener before loginWithPlatform: with no platform nothing happens, and handleMessage reads
 * listenerRef.
 */
package com.galledor.crazy.panda.account;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.galledor.crazy.panda.account.model.UserInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 第三方登录帮助类
 */
public class ThirdPartyLoginHelper implements Handler.Callback {
    private String platform;
    /**
     * Held weakly so a pending login does not keep the listener alive; once the listener has been
     * collected, the message cases below do nothing.
     */
    private WeakReference<LoginListener> listenerRef;

    /**
     * Bound to the main looper so listener callbacks run on the UI thread, whatever thread
     * ShareSDK calls back on.
     */
    Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * 获取平台
     *
     * @return 平台
     */
    public String getPlatform() {
        return platform;
    }

    ThirdPartyLoginHelper() {
    }

    /**
     * 设置平台
     *
     * @param platform 平台类型
     */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * 设置监听器
     *
     * @param listener 监听器对象
     */
    void setListener(LoginListener listener) {
        listenerRef = new WeakReference<LoginListener>(listener);
    }

    /**
     * 进行第三方登录
     */
    void loginWithPlatform() {
        // A null name, or a name ShareSDK does not recognize, makes this a no-op and no callback
        // reaches the listener.
        if (platform != null) {
            Platform plat = ShareSDK.getPlatform(platform);
            if (plat != null) {
                // 如果已授权，则退出已有的授权信息
                if (plat.isAuthValid()) {
                    // Removing an authorization that is still valid forces a fresh one, so the
                    // returned user belongs to the account chosen now.
                    plat.removeAccount(true);
                }

                plat.SSOSetting(false);
                plat.setPlatformActionListener(new ThirdPartyAuthListener(this));    // 设置授权事件回调
                plat.showUser(null);                                        // 要求授权
            }
        }
    }

    /**
     * 清除授权信息
     */
    void clearAuth() {
        if (platform != null) {
            Platform plat = ShareSDK.getPlatform(platform);
            // Removes only an authorization that is still valid; LoginRequestSubscriber calls this
            // after a failed server login.
            if (plat != null && plat.isAuthValid()) {
                plat.removeAccount(true);
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                // 取消登录
                if (listenerRef.get() != null) {
                    listenerRef.get().onLoginCancel();
                }
            }
            break;
            case 2: {
                // 登录失败
                if (listenerRef.get() != null) {
                    // Failure is reported as onLogin with a null UserInfo, not through a separate
                    // callback.
                    listenerRef.get().onLogin(platform, null);
                }
            }
            break;
            case 3: {
                // 登录成功
                if (listenerRef.get() != null) {
                    Object[] objs = (Object[]) msg.obj;
                    HashMap<String, Object> res = null;
                    Platform plat = null;
                    if (objs != null && objs.length >= 2) {
                        res = (HashMap<String, Object>) objs[1];
                        plat = (Platform) objs[0];
                    }

                    handleAuthResult(plat, res);
                }
            }
            break;
        }

        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    private void handleAuthResult(Platform plat, HashMap<String, Object> res) {
        UserInfo userInfo = new UserInfo();
        // For QQ, the avatar comes from the figureurl_qq_2 entry of the raw result; other
        // platforms, or a null map, use the stored user icon.
        if (res != null && plat.getName().equals(QQ.NAME)) {
            userInfo.setAvatar((String) res.get("figureurl_qq_2"));
        } else {
            userInfo.setAvatar(plat.getDb().getUserIcon());
        }

        userInfo.setName(plat.getDb().getUserName());
        userInfo.setOpenid(plat.getDb().getUserId());

        String gender = plat.getDb().getUserGender();
        // Gender maps to 0 when empty, 1 for "m" and 2 for any other value, so "f" gives 2.
        int sex = TextUtils.isEmpty(gender) ? 0 : (gender.equals("m") ? 1 : 2);
        userInfo.setSex(sex);

        // Reports the helper's own platform string, not plat.getName().
        listenerRef.get().onLogin(platform, userInfo);
    }
}
