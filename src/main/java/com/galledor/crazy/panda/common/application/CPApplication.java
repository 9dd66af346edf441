/*
 * Application subclass that sets up process-wide state once, in onCreate: it publishes itself as
 * the static instance, starts the recorder engine, restores the saved login and listens for Wi-Fi
 * changes. The login is held only in memory here; isLogin and getCurrentUID read it and
 * setLoginUserInfo replaces it. onExit tears down the IpcManager instance and sets up a new one.
 */
package com.galledor.crazy.panda.common.application;

import android.app.Application;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galledor.crazy.panda.account.model.LoginUserInfo;
import com.galledor.crazy.panda.ipc.base.IPCWifiReceiver;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.rd.car.CarRecorderManager;

/**
 * The application: holds the one instance that Retrofit, SettingsPrefs, the database helper and
 * the toasts reach through getApp(), and the logged-in user restored from SettingsPrefs.
 */
public class CPApplication extends Application {

    /**
     * Assigned in onCreate, so getApp returns null until the application has been created.
     */
    private static CPApplication app;

    private LoginUserInfo loginUserInfo;

    /**
     * Stored flag only; it is false until setDownloading changes it.
     */
    private boolean downloading;

    public static CPApplication getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first, so that code run by the steps below can already reach the instance
        // through getApp.
        app = this;
        // The recording/playing engine: loads its native libraries (the camera preview player's
        // too) and reads the app's debug flag.
        CarRecorderManager.initilize(this);
        // The user is saved as JSON text. An empty or missing value leaves loginUserInfo null, so
        // isLogin reports false.
        String userInfo = SettingsPrefs.getLoginUserInfo();
        if (!TextUtils.isEmpty(userInfo)) {
            loginUserInfo = JSON.parseObject(userInfo, LoginUserInfo.class);
        }
        // Wi-Fi changes bind the camera; these broadcasts reach only receivers registered at run time.
        IntentFilter wifiFilter = new IntentFilter(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Registered on the application itself, so the receiver lasts as long as the process;
        // nothing here unregisters it.
        registerReceiver(new IPCWifiReceiver(), wifiFilter);
    }

    public LoginUserInfo getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(LoginUserInfo loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public boolean isLogin() {
        return loginUserInfo != null;
    }

    /**
     * "" when nobody is logged in.
     */
    public String getCurrentUID() {
        // A logged-in user whose uid is null also yields the empty string, so callers never get
        // null.
        return loginUserInfo == null || loginUserInfo.getUid() == null ? "" : loginUserInfo.getUid();
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    /**
     * Called when the user leaves the main screen for good: drops the camera link, leaving a
     * fresh manager for the next start.
     */
    public void onExit() {
        // The null check covers a manager that was never set up; initManager then runs either way.
        if (IpcManager.getInstance() != null) {
            IpcManager.getInstance().destroy();
        }
        IpcManager.initManager();
    }
}
