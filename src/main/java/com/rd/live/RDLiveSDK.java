package com.rd.live;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.rd.auth.AsyncHttpResponseHandler;
import com.rd.auth.LiveUtils;
import com.rd.recorder.ICameraZoomHandler;
import com.rd.recorder.ICustomData;
import com.rd.recorder.IRecorderListener;
import com.rd.recorder.RecorderManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.pragma.Pragma;

/**
 * 直播SDK入口
 **/
public class RDLiveSDK {
    /**无效参数*/
    public static final int AT_INVALID = -1;
    /**支持uid及url验证直播*/
    public static final int AT_URL_OR_UID = 1;
    /**支持直播uid验证*/
    public static final int AT_UID = 2;
    /**支持直播url验证*/
    public static final int AT_URL = 3;

    private static boolean debugEnabled = false;
    /**
     * The literal "1.0.0" never contains that marker, so indexOf is -1 and the result is always
     * "Android_RdLiveSDK-1.0.0".
     */
    private static final String sdkVersion= new StringBuilder().append("Android_RdLiveSDK-").append("1.0.0".indexOf("RD_LIVE_SDK_VERSION")>=0?"1.0.0(beta)":"1.0.0").toString();
    private static Context appContext;
    private static boolean initialized=false;
    /**
     * 启用或禁用调试信息。<br/>
     * Enable or disable the debugging information.
     * @param debugEnabled true-启用调试信息，false-（默认值）禁用调试信息。<br/>
     * true - Enable debugging information，otherwise disable.
     */
    public static void enableDebug(boolean debugEnabled){
        RDLiveSDK.debugEnabled =debugEnabled;
        // Recorder debug output is on only if the app itself is debuggable; this dereferences
        // appContext, so calling it before init throws NullPointerException.
        if(RDLiveSDK.debugEnabled){
            RecorderManager.setDebugable((appContext.getApplicationInfo().flags&ApplicationInfo.FLAG_DEBUGGABLE)==ApplicationInfo.FLAG_DEBUGGABLE);
        }else {
            RecorderManager.setDebugable(false);
        }
        // Verbose player logging is switched off whenever recorder debugging ended up off, and is
        // never switched back on here.
        if(!RecorderManager.isDebugable()){
            Pragma.ENABLE_VERBOSE=false;
        }
    }

    /**
     * 初始化录播SDK<br/>
     * Initialize RD Live sdk runtime.
     * @throws IllegalStateException 初始化失败时抛出
     */
    public static void init(final Context context,final String appKey,final String appSecret){
        try {
            // Any exception, including from the default encoder setup, becomes
            // IllegalStateException and leaves initialized false and appContext unset.
            RecorderManager.initilize(context,sdkVersion, "0", appKey, appSecret);
            // Defaults: 480x640 at 20 fps and 614400 bit/s (600 Kbit/s), high definition on.
            setEncoderConfig(480,640,20,614400,true);
            initialized=true;
            // The application context is kept so the static field does not hold an Activity.
            appContext=context.getApplicationContext();
        }catch (Exception e){
            throw new IllegalStateException("Rd live sdk can not initialize!");
        }
    }

    /**
     * 获取可以一键直播的用户列表<br/>
     * Get the user who can streaming directly.
     * @param back 列表回调，失败时回调null
     * @see #init(Context, String, String)
     */
    public static void getLivingList(final ILivingCallBack back) {
        LiveUtils.getliveuser(new AsyncHttpResponseHandler(Looper.getMainLooper()){
            @Override
            public void onFailure(Throwable e) {
                super.onFailure(e);
                if(back!=null){
                    back.getLivingList(null);
                }
            }

            @Override
            public void onSuccess(String content) {
                // The list is empty, not null, when the body is empty, JSON is malformed or code
                // is not 200; null is given only on network failure.
                ArrayList<String> items=new ArrayList<>();
                if(!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        // getInt throws JSONException when code is missing, giving an empty list.
                        if (200 == jsonObject.getInt("code")) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            int length = array.length();
                            for (int i = 0; i < length; i++) {
                                items.add(array.getString(i));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if(back!=null){
                    back.getLivingList(items);
                }
            }
        });
    }

    /**
     * 启动直播<br/>
     * Start streaming.
     * @param uid 如果是url验证,则为PublishUrl，如果为uid验证则为liveUid。<br/>
     *            Url auth, the url is live url; Uid auth, the uid is from REST API.
     */
    public static void startPublish(final String uid, final String hideAp) {
        RecorderManager.startLive(uid,hideAp);
    }

    /**
     * 停止直播<br/>
     * Stop streaming.
     */
    public static void stopPublish() {
        RecorderManager.stopRecord();
    }

    /**
     * 暂停直播<br/>
     * Pause streaming.
     */
    public static void pausePublish() {
        RecorderManager.pauseRecord();
    }

    /**
     * 暂停直播<br/>
     * Pause streaming.
     * @deprecated 请使用 {@link #pausePublish()}
     */
    @Deprecated
    public static void pasuePublish(){
        pausePublish();
    }

    /**
     * 是否正在直播<br/>Check whether is streaming.
     * @return true-正在直播，否则false。<br/>
     *         true - Is streaming,otherwise false.
     * @throws IllegalStateException 未初始化时抛出
     */
    public static boolean isLiving(){
        // Only this query checks initialization; the other calls pass straight to RecorderManager.
        if (!initialized){
            throw new IllegalStateException("Rd live sdk  not be initialized!");
        }
        return RecorderManager.isLiving();
    }
    /**
     *  是否直播暂停<br/>Check whether is pause streaming.
     * @return true-已暂停直播，否则false。<br/>
     * true - Is streaming pause,otherwise false.
     */
    public static boolean isLivePaused(Context context){
        return RecorderManager.isLivePausing(context);
    }

    /**
     * 截图<br/>
     * Frame screenshot
     * @param fileName 指定目录及文件名。<br/>
     *                 The directory and file name.
     * @param width 截图宽度
     * @param height 截图高度
     */
    public static void screenshot(String fileName,int width, int height){
        // The 100 passed on is fixed here and is not chosen by the caller.
        RecorderManager.screenshot(true,fileName,width,height,100);
    }
    /**
     * 设置摄像头缩放处理类
     */
    public static void setCameraZoomHandler(ICameraZoomHandler handler) {
        RecorderManager.setCameraZoomHandler(handler);
    }

    /**
     * 设置直播的编码参数，若不设置，则SDK使用默认的编码参数<br/>
     * Setting the encode configuration for live recording.
     * @param width 输出宽度，默认480
     * @param height 输出高度，默认640
     * @param fps 帧率，默认20
     * @param bitRate 码率，默认614400
     */
    public static void setEncoderConfig(int width, int height, int fps, int bitRate,boolean highDef){
        // Height goes before width here; swapping the order would swap the output dimensions.
        RecorderManager.setEncoderConfig(height,width,fps,bitRate,highDef,2);
    }

    /**
     * 切换前后摄像头<br/>
     * Toggle  the video camera。
     */
    public static boolean switchCamera(){
        return RecorderManager.switchCamera();
    }

    /**
     * 是否为前置摄像头<br/>
     * Is the front camera？
     * @return true 表示打开了前置摄像头则为true; 否则false时,此时的摄像头为后置。<br/>
     * @see #switchCamera()
     */
    public static boolean isFaceFront(){
        return RecorderManager.isFaceFront();
    }

    /**
     * 静音直播<br/>
     * Mute live recording.
     */
    public static void setMute(boolean mute){
        RecorderManager.setMute(mute);
    }

    /**
     * 设置断线重连超时时间<br/>
     * Set reconnection timeout period.
     */
    public static void setReconnectionTimeOut(int reconnectionTimeOut){
        RecorderManager.setReconnectionTimeOut(reconnectionTimeOut);
    }

    /**
     * 注册直播OSD构造类，为null时忽略<br/>
     * Register the OSD builder class, null is ignored.
     */
    public static void registerOSDBuilder(Class<?> osdBuilderClazz){
        if(osdBuilderClazz!=null){
            RecorderManager.registerOSDBuilder(osdBuilderClazz);
        }
    }

    /**
     * 获取直播的验证类型<br/>
     * @return 返回值参考下面常量{@link #AT_UID} {@link #AT_URL_OR_UID} {@link #AT_URL} {@link #AT_INVALID}
     */
    public static int getAuthType() {
        // Two feature flags map to four results: both on gives AT_URL_OR_UID, only LAC gives
        // AT_UID, only recorder gives AT_URL, neither gives AT_INVALID.
        boolean enableLac=isLacEnabled();
        boolean enableRecorder=recorderEnabled();
        if(enableLac){
            if(enableRecorder){
                return AT_URL_OR_UID;
            }else {
                return AT_UID;
            }
        }else {
            if(enableRecorder){
                return AT_URL;
            }else {
                return AT_INVALID;
            }
        }
    }

    /**
     * 设置美颜级别<br/>
     * @see #enableBeautify(boolean)
     */
    public static void setBeautifyLevel(int beautifyLevel) {
        RecorderManager.setBeautifyLevel(beautifyLevel);
    }
    /**
     * 获取当前美颜级别<br/>Get the beautification level.
     * @return 返回美颜级别。
     * @see #setBeautifyLevel(int)
     */
    public static int getBeautifyLevel() {
        return RecorderManager.getBeautifyLevel();
    }

    /**
     * 是否支持美颜<br/>Check whether is support beautify by this device?
     * @return 美颜支持则为true；
     */
    public static boolean isSupportBeautify() {
        return RecorderManager.isSupportBeautify();
    }

    /**
     * 是否启用美颜
     * @see #setBeautifyLevel(int)
     */
    public static void enableBeautify(boolean bEnable) {
        RecorderManager.enableBeautify(bEnable);
    }

    /**
     * 是否允许在低性能设备启用美颜<br/>
     * @return 返回允许低性能机器启用美颜结果。
     * @see #isDeviceLowBeautify()
     */
    public static boolean enableDeviceLowBeautify(boolean enable) {
        return RecorderManager.enableDeviceLowBeautify(enable);
    }

    /**
     * 是否允许在低性能设备启用美颜
     * @return 允许则为true。
     */
    public static boolean isDeviceLowBeautify(){
        return RecorderManager.isDeviceLowBeautifyEnabled();
    }

    /**
     * 是否启动美颜<br/>Check whether is start beautify?
     * @return 启动则为true;
     */
    public static boolean isBeautifyEnabled() {
        return RecorderManager.isBeautifyEnabled();
    }

    /**
     * 获取摄像头闪光灯模式
     * @return 闪光灯模式，开启为true，关闭为false
     */
    public static boolean getFlashMode(){
        return RecorderManager.getFlashMode();
    }

    /**
     * 设置摄像头闪光灯模式
     * @param on 开启为true，关闭为false
     * @return true-如果设置闪光灯模式成功，否则false
     */
    public static boolean setFlashMode(boolean on){
        return RecorderManager.setFlashMode(on);
    }

    /**
     * 自动对焦
     */
    public static void cameraAutoFocus(){
        RecorderManager.cameraAutoFocus();
    }

    /**
     * 指定位置对焦
     * @param x x坐标
     * @param y y坐标
     */
    public static void cameraFocus(int x, int y){
        RecorderManager.cameraFocus(x,y);
    }

    /**
     * 是否启用录播sdk<br/>
     * Check whether is Rd recorder enabled?
     * @return 已启用录播sdk返回true，否则为false。
     */
    static boolean recorderEnabled(){
        return RecorderManager.enable();
    }

    /**
     * 是否启用一键uid直播验证<br/>
     * Check whether is LAC enabled?
     * @return 已启用一键uid直播验证返回true，否则为false。
     */
    static boolean isLacEnabled(){
       return RecorderManager.enableLac();
    }

    /**
     * 是否启用自定义数据<br/>
     * @return 已启用返回true，否则为false。
     */
    public static boolean enableCustomData(){
        return RecorderManager.enableCustomData();
    }

    /**
     * 设置自定义数据回调
     * @see ICustomData
     */
    public static void setICustomData(ICustomData iCustomData){
        RecorderManager.setCustomData(iCustomData);
    }

    /**
     * 返回输出配置的分辨率
     * @return 长宽
     */
    public static int[] getOutSize(){
        return RecorderManager.getOutSize();
    }

    /**
     * 获取一键直播的地址<br/>
     * Get the url which will be playback.
     * @param uid The liveUid from rest api
     * @param iLivingListener 接口回调
     * @see RDLiveSDK.ILivingListener
     */
    public static void getLivingUid(String uid, final com.rd.live.RDLiveSDK.ILivingListener iLivingListener) {
        // Without LAC no request is made; the listener gets a map with only an "error" entry.
        if(isLacEnabled()){
            RecorderManager.getLivingUid(new AsyncHttpResponseHandler(Looper.getMainLooper()){
                @Override
                public void onSuccess(String content) {
                    // On success the keys are rtmp, thumb, m3u8, title and liveId; on failure the
                    // only key is "error".
                    HashMap<String,String> items=new HashMap<>();
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(content);
                        if (jsonObject.getInt("code") == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // getString throws when any of these four fields is missing, which
                            // sends control to the catch and reports the raw content as the error.
                            String rtmp = data.getString("url_rtmp");
                            String url_m3u8=data.getString("url_m3u8");
                            String thumbimg = data.getString("thumbimg");
                            String title = data.getString("title");
                            // liveid is optional and defaults to an empty string.
                            String liveid = data.optString("liveid", "");
                            items.put("rtmp",rtmp);
                            items.put("thumb",thumbimg);
                            items.put("m3u8",url_m3u8);
                            items.put("title",title);
                            items.put("liveId",liveid);
                        }else {
                            items.clear();
                            // The server message is used when present, otherwise a fixed fallback
                            // text.
                            items.put("error",jsonObject.optString("message", "获取直播中的数据失败!"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        items.clear();
                        items.put("error",content);
                    }
                    if(iLivingListener!=null){
                        iLivingListener.getLiving(items);
                    }
                }
            },uid);
        }else {
            if(iLivingListener!=null){
                HashMap<String,String> items=new HashMap<>();
                items.put("error","Uid直播功能已过期");
                iLivingListener.getLiving(items);
            }
        }
    }

    /**
     * {@code Activity.onSaveInstanceState()}<br/>
     * 保存直播状态。<br/>
     * Save living state.
     */
    public static void onSaveInstanceState(Context context) {
        RecorderManager.onSaveInstanceState(context);
    }

    /**
     * {@code Activity.onRestoreInstanceState(Bundle savedInstanceState)}<br/>
     * 恢复保存的直播状态。<br/>
     * Restore saved living state.
     */
    public static boolean onRestoreInstanceState(Context context) {
        return RecorderManager.onRestoreInstanceState(context);
    }

    /**
     * {@code Activity.onCreate(Bundle savedInstanceState)}<br/>
     * 清除保存的直播数据。
     */
    public static void onInit(Context context){
        RecorderManager.onClearData(context);
    }

    /**
     * 退出时调用<br/>
     */
    public static void onExit(Context context) {
        RecorderManager.onExit(context);
    }

    /**
     * {@code Activity.onCreate(Bundle savedInstanceState)}<br/>
     */
    public static void onPrepare(RelativeLayout relativeLayout, IRecorderListener iRecorderListener){
        RecorderManager.onPrepare(relativeLayout,iRecorderListener);
    }

    /**
     * 设置rtmp上传包超时时间<br/>
     */
    public static void setApiLiveSetRtmpUploadPacketTimeout(final int m_sec){
        RecorderManager.setApiLiveSetRtmpUploadPacketTimeout(m_sec);
    }

    /**
     * 方向改变时调用
     */
    public static void onOrientationChanged() {
        RecorderManager.onOrientationChanged();
    }
    /**
     * 直播返回数据接口
     */
    public interface ILivingListener {
        void getLiving(HashMap<String, String> items);
    }

    /**
     * 一键直播返回列表接口
     */
    public interface ILivingCallBack {
        void getLivingList(ArrayList<String> items);
    }
}
