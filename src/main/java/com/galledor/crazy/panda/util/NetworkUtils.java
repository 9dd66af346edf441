/*
 * Reads connectivity and Wi-Fi state from the system services. getNetworkType is the base check:
 * it returns 0 for a connected Wi-Fi network, 1 for any other connected network and -100
 * otherwise. isNetworkConnected and isWifiConnected are tests on that code. The hotspot helpers
 * look up WifiManager methods by name through reflection. If a lookup fails they fall back to null
 * or false instead of throwing.
 */
package com.galledor.crazy.panda.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NetworkUtils {

    /**
     * 获取当前的网络状态
     * 
     * @return 0：WIFI 1：其它 -100：无连接
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when there is no active network, which counts as no connection.
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();

        if (activeNetInfo != null) {
            NetworkInfo.State state = activeNetInfo.getState();
            if (state == NetworkInfo.State.CONNECTED) {
                // WIFI
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {

                    return 0;
                } else {

                    return 1;
                }
            } else {

                // A network that exists but is not in the CONNECTED state, for example one still
                // connecting, also gives -100.
                return -100;
            }
        } else {

            return -100;
        }
    }

    /**
     * 判断网络是否已经连接
     */
    public static boolean isNetworkConnected(Context context) {

        return getNetworkType(context) != -100;
    }

    /**
     * 获取当前连接Wifi名称
     */
    public static String getCurrWifiName(Context context) {
        WifiManager wifiMag = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiMag.getConnectionInfo();
        // No connection info means no name; a null result is possible.
        if (null == info) {

            return null;
        }
        String currWifiName = info.getSSID();
        // Every double quote is removed, not only the outer pair, so "\"Home\"" becomes Home.
        if (!TextUtils.isEmpty(currWifiName) && currWifiName.contains("\"")) {
            currWifiName = currWifiName.replaceAll("\"", "");
        }

        return currWifiName;
    }

    /**
     * 获取当前Wifi热点名称
     */
    public static String getCurrHotspotName(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // getDeclaredMethods lists only methods declared on the runtime class itself, not
        // inherited ones.
        Method[] methods = wifiManager.getClass().getDeclaredMethods();
        for (Method method : methods) {
            if (method.getName().equals("getWifiApConfiguration")) {
                try {
                    // A matching method that throws is logged and the scan goes on; the first
                    // non-null configuration wins.
                    WifiConfiguration apInfo = (WifiConfiguration) method.invoke(wifiManager);
                    if (apInfo != null) {
                        // The SSID is returned as stored, with no quote stripping, unlike
                        // getCurrWifiName.
                        return apInfo.SSID;
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 是否已经连接到Wifi
     */
    public static boolean isWifiConnected(Context context) {

        return getNetworkType(context) == 0;
    }

    /**
     * 是否已经Wifi热点连接已经打开
     */
    public static boolean isWifiApOpen(Context context) {
        boolean isApOpen = false;
        WifiManager objWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        try {
            // getMethod finds public methods, including inherited ones.
            Method objMethod = objWifiManager.getClass().getMethod("getWifiApState");
            int intStatus = (Integer) objMethod.invoke(objWifiManager);
            // Only the state codes 13 and 3 count as open; any other code, or any reflection
            // failure, gives false.
            isApOpen = intStatus == 13 || intStatus == 3;
            return isApOpen;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isApOpen;
    }
}
