/*
 * Reads device and display facts: screen width, dp and px conversion, device identifiers and a
 * locale string. The conversions use the given context's display density, while the identifier and
 * locale helpers read the application through CPApplication.getApp(). getMobileID falls back from
 * the Android ID to the build serial and then to a fixed constant, so it always returns a
 * non-empty value.
 */
package com.galledor.crazy.panda.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;

import java.util.Locale;

/**
 * 获取设备信息
 */
public class DeviceUtils {
    /**
     * Width in pixels of the activity's default display, or 0 when activity is null.
     */
    public static int getDeviceWith(Activity activity){
        if(activity == null)
        return 0;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     * */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10.3 dp
        // at density 2.0 is 20.6 + 0.5 = 21.1, giving 21.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将px值转换为dip或dp值，保证尺寸大小不变
     * */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding the other way, e.g. 21 px at density 2.0 is 10.5 + 0.5 = 11.0, giving 11
        // dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 获取手机的唯一标识IMEI
     * @return
     */
    public static  String getIMEI(){
        TelephonyManager telephonyManager = (TelephonyManager) CPApplication.getApp().getSystemService(CPApplication.getApp().TELEPHONY_SERVICE);
        // getDeviceId needs the READ_PHONE_STATE permission and can return null on devices without
        // telephony.
        return telephonyManager.getDeviceId();
    }

    public static String getMobileID(){
        //获取android_id
        String mobileID = Settings.System.getString(CPApplication.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        if(TextUtils.isEmpty(mobileID)){
            //获取设备序列号
            mobileID = Build.SERIAL;
            if(TextUtils.isEmpty(mobileID)){
                mobileID = "galledor_crazy_panda_app_mobile_id_123456789";
            }
        }
        return mobileID;
    }

    public static String getLanguageAndCountry(){
        // Builds language_country from the default locale, e.g. "zh_CN"; when it equals an entry
        // of zone_array, that entry is returned.
        String lanAndCoun = getLanguage() + "_" + getCountry2();
        String zones[] = CPApplication.getApp().getResources().getStringArray(R.array.zone_array);
        if(zones.length > 0){
            for(String zone : zones){
                if(lanAndCoun.equals(zone)){
                    return zone;
                }
            }
        }
        return lanAndCoun;
    }

    //获取本机的语言
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }
    //获取本机的国家简称
    private static String getCountry2() {
        return Locale.getDefault().getCountry();
    }
}
