/*
 * Runs the app key check and manages live-stream push addresses, bridging Java and native code.
 * init validates its input, stores the context, builds a signed parameter string, and passes it
 * with the previously stored secret to native checkAppkey. Module flags come from the native
 * enable string and are cached on first use. getUidRtmp ends any live id saved from the last
 * session before requesting a new push address. getJniRtmp receives the native JSON reply, saves
 * the live id in the data preferences, and broadcasts the reply within the app.
 */
package com.rd.auth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RdAuth {
    /**
     * Set by init. getAppSecret, getLastLiveId and getJniRtmp use it without a null check.
     */
    private static Context context;
    /**
     * Cached split of the native enable string; filled once and then reused.
     */
    private static String[] enableFlags;
    public static void init( final Context context, String appKey, String appSecret) {

        if (context == null) {
            Log.e("RdAuth", "init failed _context is null");
            return;
        }

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            Log.e("RdAuth", "init failed appKey or AppSecret is null");
            return;
        }

        RdAuth.context = context;

        // This read needs the context stored just above. The stored secret is read before any
        // truncation, and on a first run the incoming secret takes its place.
        String _oldAppSecret = getAppSecret();//读取保存的旧secret,是整个字符串
        if(TextUtils.isEmpty(_oldAppSecret)){
            _oldAppSecret = appSecret;//第一次初始化
        }
        // Only the first 32 characters take part in the signature and the check.
        if( appSecret.length() > 32 ){
            //不允许超过32字符.多余的舍弃掉.
            appSecret = appSecret.substring(0, 32);
        }
        String packageName = context.getPackageName();
        String params = buildAuthParams( appKey,appSecret);

        checkAppkey(appKey, appSecret, packageName, params,_oldAppSecret );
    }

    // params = Appkey:"+appkey+"_Nonce:1234566_Timestamp:"+timestamp+"_Signature:"+sign;
    private static String buildAuthParams( String appKey, String appSecret) {


        String timestamp = Long.toString(System.currentTimeMillis());
        String nonce = "1234566";

        // The signed text is the secret, nonce and timestamp joined in that order. For key K and
        // timestamp 1700 the result reads Appkey:K_Nonce:1234566_Timestamp:1700_Signature:
        // followed by the hash.
        final String signature = Sha1Utils.sha1Hex(appSecret + nonce + timestamp);
        return "Appkey:" + appKey + "_" + "Nonce:" + nonce + "_"
                + "Timestamp:" + timestamp + "_Signature:" + signature;
    }
    private static void saveData(String appSecret){
        Context ctx = context;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("appSecret", appSecret);
        editor.commit();
    }
    private static String getAppSecret(){
        Context ctx = context;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        String appSecret = sharedPreferences.getString("appSecret", "");
        return appSecret;
    }
    private static String getLastLiveId(){
        Context ctx = context;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("data", Context.MODE_PRIVATE);
        String appSecret = sharedPreferences.getString("lastLiveId", "");
        return appSecret;
    }
    private static void saveLastLiveId(String liveId){
        
        if (RdAuth.context != null) {
            
            SharedPreferences sharedPreferences = RdAuth.context.getSharedPreferences("data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("lastLiveId", liveId);
            editor.commit();
        }
    }

    private static native String  enable();
    private static boolean isModuleEnabled(int index)
    {
        if (enableFlags == null)
        {
            String enableStr = enable();
            enableFlags = enableStr.split("-");
        }
        // A split with any count other than seven parts leaves every module reported as enabled;
        // otherwise only a part equal to "1" counts as on.
        if (enableFlags != null && enableFlags.length == 7)
        {
            return enableFlags[index].equals("1");
        }
        return true;
    }
    //直播基础功能开启状态
    public static boolean enableLiveBase()
    {
        return isModuleEnabled(0);
    }
    //云直播开启状态
    public static boolean enableLiveYun()
    {
        return isModuleEnabled(1);
    }
    //云云通高级功能开启状态
    public static boolean enableYunYun()
    {
        return isModuleEnabled(2);
    }
    //剪辑功能开启状态
    public static boolean enableEditorBase()
    {
        return isModuleEnabled(3);
    }
    //剪辑高级功能
    public static boolean enableEditorAdv()
    {
        return isModuleEnabled(4);
    }
    //录屏功能开启状态
    public static boolean enableScreenBase()
    {
        return isModuleEnabled(5);
    }
    //录屏高级功能开启状态
    public static boolean enableScreenAdv()
    {
        return isModuleEnabled(6);
    }

    //获取直播推流地址及直播id
    public static void getUidRtmp(final String liveId){
        String lastLiveId = getLastLiveId();
        if(!TextUtils.isEmpty(lastLiveId)){//上次的直播用直播id结束掉,然后延迟一会,开始新的直播
            LiveUtils.setLiveEnd(lastLiveId);
            // This Handler uses the calling thread's Looper, so this path needs a thread that has
            // one.
            Handler handler = new Handler();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    getLiveRtmp(liveId);
                }

            };
            // getLiveRtmp runs 500 ms after the end request was issued.
            handler.postDelayed(task, 500);
        }else{
            //直接开启直播
            getLiveRtmp(liveId);
        }

    }

    //清除掉上次保存的直播id
    public static void clear(){
     saveLastLiveId("");
    }
    native static void  getLiveRtmp(String liveId);

    //Native返回JSON数据的回调,这儿保存liveid做为下次获取推流地址的依据
    private static void getJniRtmp(String jniRtmp){

        if (!TextUtils.isEmpty(jniRtmp)) {
            JSONObject jo;
            try {
                jo = new JSONObject(jniRtmp);
                int code = jo.getInt("code");
                // Only code 200 replaces the saved id; a missing liveid is saved as "" and so
                // clears it.
                if (code == 200) {
                    JSONObject data = jo.getJSONObject("data");
                    String liveid = data.optString("liveid", "");
                    saveLastLiveId(liveid);
                }else{
                    //失败,需要删除掉lastLiveId
                    String lastLiveId = getLastLiveId();
                    if(!TextUtils.isEmpty(lastLiveId)){
                        //上次的直播用直播id结束掉
                        LiveUtils.setLiveEnd(lastLiveId);
                        saveLastLiveId("");
    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // The broadcast is sent even for empty or unparsable input. It carries the raw string as
        // pushrtmpdata and is limited to this app's package.
        Intent intent = new Intent("thisrdjnirtmp推流地址");
        intent.setPackage(context.getPackageName());
        intent.putExtra("pushrtmpdata", jniRtmp);
        context.sendBroadcast(intent);
    }

    private native static void checkAppkey(String appkey, String appscrect, String pakName, String params ,String oldappscrect);

    public native static boolean inited();

}
