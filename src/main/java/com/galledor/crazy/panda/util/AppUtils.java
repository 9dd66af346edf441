/*
 * Static helpers for app-wide checks: version name, network state, package identity, activity
 * liveness, click throttling, time values, HMAC signing, and phone-number checking and formatting.
 * Most of them read the application context through CPApplication.getApp(). The one piece of
 * shared mutable state is lastClickTime, which isFastDoubleClick reads and updates for every
 * caller.
 */
package com.galledor.crazy.panda.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.EditText;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {
    private static final int FAST_CLICK_DELAY_TIME = 500;  // 快速点击间隔
    /**
     * Time in milliseconds of the last click accepted by isFastDoubleClick; it is 0 until the
     * first one.
     */
    private static long lastClickTime = 0;
    /**
     * Returns the versionName from PackageManager; any exception, such as the package not being
     * found, falls back to the can_not_find_version_name string resource.
     */
    public static String getAppVersion() {
        String appVersion;
        try {
            PackageManager pm = CPApplication.getApp().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(
                    CPApplication.getApp().getPackageName(),
                    PackageManager.GET_CONFIGURATIONS);
            appVersion = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = CPApplication.getApp().getString(R.string.can_not_find_version_name);
        }
        return appVersion;
    }

    /**
     *
     * @return 判断wifi网络是非连接中
     */
    public static boolean checkWifiStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if(info == null){
            return false;
        }else{
            // Both checks are needed: the active network can be mobile data, or WiFi that is not
            // yet connected.
            if(info.getState() == NetworkInfo.State.CONNECTED && info.getType() == ConnectivityManager.TYPE_WIFI){
                return true;
            }else{
                return false;
            }
        }
    }

    public static boolean isMainland(){
        // True only when the running package name is exactly this id.
        return CPApplication.getApp().getPackageName() != null && "cn.com.galledor.crazy.panda".equals(CPApplication.getApp().getPackageName());
    }

    /**
     * 判断activity是否活动
     */
    public static boolean isActivityAlive(Activity activity){
        // An activity that is finishing already counts as not alive, even before it is destroyed.
        boolean isAlive= true;
        if(activity == null){
            isAlive = false;
        }else if(activity.isDestroyed() || activity.isFinishing()){
            isAlive = false;
        }
        return isAlive;
    }

    /**
     * Returns true for a click less than 500 ms after the last accepted one. A rejected click does
     * not move lastClickTime, so the window is measured from the accepted click: with an accepted
     * click at 1000, a click at 1300 is rejected, and one at 1600 passes and becomes the new mark.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Math.abs also rejects a click when the clock has moved backwards by less than the delay.
        if (Math.abs(timeD) < FAST_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 获取UTC时间 (秒)
     */
    public static long getUTCTime(){
        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));//获取东0区时间
        // getTimeInMillis is epoch time whatever the calendar's zone; dividing by 1000 truncates
        // to whole seconds.
        return cal.getTimeInMillis()/1000;
    }

    /**
     * 获取时区
     */
    public static String getUTCTimeZone(){
        TimeZone timeZone = TimeZone.getDefault();
        // Returns the device's default zone ID, such as "Asia/Shanghai", not a fixed UTC zone.
        return timeZone.getID();
    }

    /**
     * 计算 HmacSHA256
     * @param key 秘钥
     * @param value 待计算的内容
     * @return 加密字符串
     */
    public static String getHmacSHA256(String key, String value) {
        // A null or empty key or value returns null instead of a digest.
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)){
            return null;
        }
        String sha256_HMAC = "";
        try {
            //HmacSHA256
            Mac sha256_L_HMAC = Mac.getInstance("HMACSHA256");
            byte[] bytesKey = key.getBytes("UTF-8");
            byte[] bytesValue = value.getBytes("UTF-8");

            SecretKeySpec secret_key = new SecretKeySpec(bytesKey, "HMACSHA256");
            sha256_L_HMAC.init(secret_key);
            byte[] array = sha256_L_HMAC.doFinal(bytesValue);
            // The 32-byte MAC is hex-encoded to 64 characters, which are upper-cased on return.
            array = new org.apache.commons.codec.binary.Hex().encode(array);
            sha256_HMAC = new String(array);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // If any of the caught exceptions occurred, sha256_HMAC is still empty and an empty string
        // is returned.
        return sha256_HMAC.toUpperCase();
    }

    public static boolean isMobileNO(String mobiles) {
        boolean flag= false;
        try {
            // Accepts exactly 11 digits starting with 1; a null input throws inside the try and
            // yields false.
            Pattern p = Pattern.compile("^[1][0-9]{10}$");
            Matcher m = p.matcher(mobiles);
            flag= m.matches();
        } catch (Exception e) {
            flag= false;
        }
        return flag;

    }

    /**
     * Inserts hyphens while a number is typed so 11 digits show as 3-4-4, e.g. "1381" becomes
     * "138-1" and "138-12345" becomes "138-1234-5". When this runs from a TextWatcher on et, each
     * setText fires it again, but the new length is 3, 5, 8 or 10, which matches neither branch,
     * so it does not loop.
     */
    public static void formatPhone(CharSequence s, EditText et) {
        String tempString=s.toString();
        int tempLength=tempString.length();
        if (tempLength==4){
            String subSequence2=s.toString().substring(3);
            String a=new String("-");
            // A hyphen in the fourth position means the user deleted back to it, so it is stripped
            // instead of a second one being added.
            boolean isEquals=subSequence2.equals(a);
            if (isEquals) {
                String substring=s.toString().substring(0, 3);
                et.setText(substring);
                // Moves the cursor to the end after the text is replaced.
                et.setSelection(substring.length());
            } else {
                tempString=s.toString().substring(0, 3)+"-"+s.toString().substring(3);
                et.setText(tempString);
                et.setSelection(tempString.length());
            }
        } else if (tempLength==9){
            // Same handling for the second hyphen, after the eighth character.
            String subSequence2=s.toString().substring(8);
            String a=new String("-");
            boolean isEquals=subSequence2.equals(a);
            if (isEquals) {
                String substring=s.toString().substring(0, 8);
                et.setText(substring);
                et.setSelection(substring.length());
            } else {
                tempString=s.toString().substring(0, 8)+"-"+s.toString().substring(8);
                et.setText(tempString);
                et.setSelection(tempString.length());
            }

    }
}
}
