package com.rd.recorder;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rd.auth.AsyncHttpResponseHandler;
import com.rd.auth.LiveUtils;
import com.rd.auth.RdAuth;
import com.rd.car.RecorderStateException;
import com.rd.recorder.config.AudioConfig;
import com.rd.recorder.config.RecordConfig;
import com.rd.recorder.config.VideoConfig;

import org.json.JSONObject;

import java.util.List;

/**
 * The phone-camera live engine: one camera view (CameraPreview over GL where the device has GLES 2
 * and API 18, else CameraCoderView with NV21 preview frames) put into the app's layout by
 * onPrepare, its recorder pushing to an RTMP address, and the results told to the app's
 * IRecorderListener on the main thread.
 * <p>
 * The licence (RdAuth) decides what may go live: a push to a given rtmp address needs the live
 * base module (enable()), a push by live uid needs the cloud live module (enableLac()); without it
 * startLive reports a failure and nothing is pushed.
 */
public class RecorderManager {

    /** Result of a live start refused by the licence. */
    public static final int RESULT_NOT_AUTHORIZED = -30;

    private static final String PREFS = "rd_live_recorder";
    private static final String ACTION_JNI_RTMP = "thisrdjnirtmp推流地址";

    private static RecorderManager instance;
    private static Context context;
    private static String sdkVersion;
    private static boolean debugable;
    private static Configuration config = new Configuration();
    private static BaseCameraView cameraView;
    private static IRecorderListener listener;
    private static Class<?> osdBuilderClass;
    private static ICameraZoomHandler zoomHandler;
    private static ICustomData customData;
    private static boolean muted;
    private static int beautifyLevel = 3;
    private static boolean beautifyEnabled;
    private static boolean deviceLowBeautify;
    private static int rtmpUploadPacketTimeoutMs;
    private static StreamInfo streamInfo = new StreamInfo("", "0");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static BroadcastReceiver messageReceiver;
    private static BroadcastReceiver rtmpReceiver;

    /**
     * What a push names besides its address: the live uid (or address) it was started with, and
     * the hide flag given with it.
     */
    static class StreamInfo {
        private final String streamKey;
        private final int liveParam;

        StreamInfo(String streamKey, String hideAp) {
            this.streamKey = streamKey == null ? "" : streamKey;
            int param = 0;
            try {
                param = Integer.parseInt(hideAp);
            } catch (Exception ignored) {
            }
            this.liveParam = param;
        }

        String getStreamKey() {
            return streamKey;
        }

        int getLiveParam() {
            return liveParam;
        }
    }

    private RecorderManager() {
    }

    static RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    /**
     * Loads the engine and checks the licence.
     *
     * @throws RecorderStateException when the engine's library cannot be loaded
     */
    public static void initilize(Context ctx, String version, String type, String appKey, String appSecret) {
        try {
            System.loadLibrary("RecorderKernel");
        } catch (UnsatisfiedLinkError e) {
            throw new RecorderStateException(-1, "RecorderKernel not loaded", e);
        }
        context = ctx.getApplicationContext();
        sdkVersion = version;
        getInstance();
        RdAuth.init(context, appKey, appSecret);
        LiveUtils.initApp(context, appKey, appSecret);
    }

    public static void setDebugable(boolean enable) {
        debugable = enable;
    }

    public static boolean isDebugable() {
        return debugable;
    }

    /** Live push to a given address is licensed. */
    public static boolean enable() {
        return RdAuth.enableLiveBase();
    }

    /** Live push by live uid (the cloud) is licensed. */
    public static boolean enableLac() {
        return RdAuth.enableLiveYun();
    }

    /** Custom data in the picture is licensed. */
    public static boolean enableCustomData() {
        return RdAuth.enableYunYun();
    }

    /**
     * The live's settings: the pushed video (480x640 preset until setEncoderConfig), the audio
     * captured (44100 Hz mono) and the local recording's.
     */
    static class Configuration {
        private final RecordConfig recordConfig = new RecordConfig();
        private final VideoConfig videoConfig = new VideoConfig();

        Configuration() {
            videoConfig.setPreset(true);
        }

        VideoConfig getVideoConfig() {
            return videoConfig;
        }

        AudioConfig getAudioConfig() {
            return recordConfig.getAudioConfig();
        }

        RecordConfig getRecordConfig() {
            return recordConfig;
        }
    }

    static Configuration getConfig() {
        return config;
    }

    static StreamInfo getStreamInfo() {
        return streamInfo;
    }

    static int getReconnectIntervalMs() {
        return SegmentTimer.getTimeoutMs();
    }

    /**
     * The encoder settings of the next live.
     *
     * @param keyFrameInterval seconds between key frames
     */
    public static void setEncoderConfig(int height, int width, int fps, int bitRate, boolean highDef, int keyFrameInterval) {
        VideoConfig vc = config.getVideoConfig();
        vc.setPreset(highDef);
        vc.setVideoSize(width, height);
        vc.setFrameRate(fps);
        vc.setBitrate(bitRate);
        vc.setKeyFrameInterval(keyFrameInterval);
        if (cameraView != null) {
            cameraView.onPreviewConfigChanged();
        }
    }

    public static int[] getOutSize() {
        if (cameraView != null) {
            return cameraView.getVideoSize();
        }
        VideoConfig vc = config.getVideoConfig();
        return new int[]{vc.getVideoWidth(), vc.getVideoHeight()};
    }

    /**
     * Puts the camera view into the layout; its preview starts once its surface is there. Without
     * the camera permission the listener hears onPermissionFailed and nothing is added.
     */
    public static void onPrepare(RelativeLayout layout, IRecorderListener recorderListener) {
        listener = recorderListener;
        Context ctx = layout.getContext();
        if (context == null) {
            context = ctx.getApplicationContext();
        }
        if (ctx.checkPermission(Manifest.permission.CAMERA, android.os.Process.myPid(), android.os.Process.myUid())
                != PackageManager.PERMISSION_GRANTED
                || ctx.checkPermission(Manifest.permission.RECORD_AUDIO, android.os.Process.myPid(), android.os.Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onPermissionFailed(-1, "没有摄像头或录音权限");
            }
            return;
        }
        if (cameraView != null) {
            cameraView.destroy();
            ViewGroup parent = (ViewGroup) cameraView.getParent();
            if (parent != null) {
                parent.removeView(cameraView);
            }
        }
        cameraView = isSupportBeautify() ? new CameraPreview(ctx) : new CameraCoderView(ctx);
        cameraView.viewPrepared = true;
        cameraView.setZoomHandler(zoomHandler);
        cameraView.setCustomData(customData);
        layout.addView(cameraView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        registerMessageReceiver();
    }

    /**
     * Starts the live: uid is the rtmp address to push to, or a live uid whose address the licence
     * server gives.
     */
    public static void startLive(String uid, String hideAp) {
        if (cameraView == null) {
            notifyError(context, 0, new RecorderStateException(-1, "未调用onPrepare"));
            return;
        }
        streamInfo = new StreamInfo(uid, hideAp);
        if (!TextUtils.isEmpty(uid) && uid.startsWith("rtmp")) {
            if (!enable()) {
                notifyError(context, 0, new RecorderStateException(RESULT_NOT_AUTHORIZED, "直播功能未授权"));
                return;
            }
            startPush(uid);
        } else {
            if (!enableLac()) {
                notifyError(context, 0, new RecorderStateException(RESULT_NOT_AUTHORIZED, "Uid直播功能未授权"));
                return;
            }
            registerRtmpReceiver();
            RdAuth.getUidRtmp(uid);
        }
    }

    private static void startPush(String url) {
        BaseCameraView view = cameraView;
        if (view == null) {
            return;
        }
        try {
            view.recorder.setRecordType(1);
            view.recorder.setColorSpace(view instanceof CameraPreview ? -1 : 17);
            view.setAudioMuted(muted);
            SegmentTimer.reset();
            view.startLive(view.getDisplayOrientation(), url);
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("url", url)
                    .putBoolean("pausing", false).apply();
        } catch (RecorderStateException e) {
            notifyError(context, 0, e);
        }
    }

    public static void stopRecord() {
        if (cameraView != null) {
            cameraView.stopRecording();
        }
    }

    /**
     * Pauses the push (the stream stays open).
     */
    public static void pauseRecord() {
        if (cameraView != null && cameraView.recorder.pause() == 0 && context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("pausing", true).apply();
        }
    }

    public static boolean isLiving() {
        return cameraView != null && cameraView.isRecording();
    }

    public static boolean isLivePausing(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("pausing", false);
    }

    public static void setMute(boolean mute) {
        muted = mute;
        if (cameraView != null) {
            cameraView.setAudioMuted(mute);
        }
    }

    /**
     * How long a broken push goes on trying to reconnect, in ms.
     */
    public static void setReconnectionTimeOut(int timeOut) {
        SegmentTimer.setTimeoutMs(timeOut);
    }

    public static void setApiLiveSetRtmpUploadPacketTimeout(int ms) {
        rtmpUploadPacketTimeoutMs = ms;
    }

    /**
     * A snapshot of the next frame to path, scaled to width x height; the listener hears
     * onScreenShot.
     */
    public static void screenshot(boolean mirror, String path, int width, int height, int quality) {
        if (cameraView != null) {
            cameraView.setOutputPath(path);
            cameraView.setCaptureSize(width, height, quality, mirror);
            cameraView.requestSnapshot();
        }
    }

    public static boolean switchCamera() {
        return cameraView != null && cameraView.switchCamera();
    }

    public static boolean isFaceFront() {
        if (cameraView == null) {
            return false;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraView.getCameraId(), info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public static boolean getFlashMode() {
        return cameraView != null && cameraView.isFlashOn();
    }

    public static boolean setFlashMode(boolean on) {
        return cameraView != null && cameraView.setFlashOn(on);
    }

    public static void cameraAutoFocus() {
        if (cameraView != null) {
            cameraView.focusCenter();
        }
    }

    public static void cameraFocus(int x, int y) {
        if (cameraView != null) {
            cameraView.post(new FocusRunnable(cameraView, x, y));
        }
    }

    public static void setCameraZoomHandler(ICameraZoomHandler handler) {
        zoomHandler = handler;
        if (cameraView != null) {
            cameraView.setZoomHandler(handler);
        }
    }

    public static List<String> getSupportedColorEffects() {
        return cameraView == null ? null : cameraView.getSupportedColorEffects();
    }

    public static void setColorEffect(String effect) {
        if (cameraView != null) {
            cameraView.setColorEffect(effect);
        }
    }

    public static void setBeautifyLevel(int level) {
        beautifyLevel = level;
    }

    public static int getBeautifyLevel() {
        return beautifyLevel;
    }

    /**
     * Beautifying is done by the GL renderer: it needs GLES 2 and texture input (API 18).
     */
    public static boolean isSupportBeautify() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = am == null ? null : am.getDeviceConfigurationInfo();
        return info != null && info.reqGlEsVersion >= 0x20000;
    }

    public static void enableBeautify(boolean enable) {
        beautifyEnabled = enable;
        if (cameraView != null) {
            cameraView.refreshFilter(false);
        }
    }

    public static boolean isBeautifyEnabled() {
        return beautifyEnabled;
    }

    /**
     * Lets low-end devices beautify too (they then preview at 640 wide).
     */
    public static boolean enableDeviceLowBeautify(boolean enable) {
        deviceLowBeautify = enable;
        return deviceLowBeautify;
    }

    public static boolean isDeviceLowBeautifyEnabled() {
        return deviceLowBeautify;
    }

    public static void registerOSDBuilder(Class<?> builderClass) {
        osdBuilderClass = builderClass;
    }

    /**
     * A new OSD builder of the registered class (made with its (Context) constructor), or null.
     */
    static OSDBuilder getOSDBuilder(Context ctx) {
        if (osdBuilderClass == null) {
            return null;
        }
        try {
            return (OSDBuilder) osdBuilderClass.getConstructor(Context.class).newInstance(ctx);
        } catch (Exception e) {
            com.rd.recorder.util.LogUtils.logException(e);
            return null;
        }
    }

    public static void setCustomData(ICustomData data) {
        customData = data;
        if (cameraView != null) {
            cameraView.setCustomData(data);
        }
    }

    /**
     * Asks the live cloud for the live of a uid (its rtmp/m3u8 addresses, cover and title).
     */
    public static void getLivingUid(AsyncHttpResponseHandler handler, String uid) {
        LiveUtils.getUserinfo(handler, uid);
    }

    public static void onSaveInstanceState(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("living", isLiving()).apply();
    }

    /**
     * @return true when a live was running when the state was saved
     */
    public static boolean onRestoreInstanceState(Context ctx) {
        return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("living", false);
    }

    public static void onClearData(Context ctx) {
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Ends the live and frees the camera view.
     */
    public static void onExit(Context ctx) {
        stopRecord();
        if (cameraView != null) {
            cameraView.destroy();
            ViewGroup parent = (ViewGroup) cameraView.getParent();
            if (parent != null) {
                parent.removeView(cameraView);
            }
            cameraView = null;
        }
        unregister(messageReceiver);
        messageReceiver = null;
        unregister(rtmpReceiver);
        rtmpReceiver = null;
        onClearData(ctx);
        listener = null;
    }

    public static void onOrientationChanged() {
        if (cameraView != null && !cameraView.isRecording()) {
            cameraView.post(new CameraRunnable(cameraView));
        }
    }

    // ---- from the views and the recorder ----

    static void notifyError(Context ctx, int recorderId, final RecorderStateException e) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRecordFailed(e.getResult(), e.getMessage());
                }
            }
        });
    }

    static void notifyStatus(final int code, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPrepared(code, message);
                }
            }
        });
    }

    static void notifyRestart() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onCamera(1, "重新打开预览");
                }
            }
        });
    }

    /**
     * @param uploadedTime ms pushed so far
     * @param fps          frames a second pushed (given as the code)
     */
    static void onRecordProgress(final int uploadedTime, final int fps) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetRecordStatus(fps, uploadedTime, uploadedTime);
                }
            }
        });
    }

    static void onSegmentActive() {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReconnection(1, "正在重连...");
                }
            }
        });
    }

    static void onSegmentExpired() {
        stopRecord();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onReconnection(0, "重连超时");
                }
            }
        });
    }

    private static void post(Runnable r) {
        mainHandler.post(r);
    }

    private static void register(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter(action);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, 4 /* Context.RECEIVER_NOT_EXPORTED */);
        } else {
            // Below 33 only senders holding the app's own signature permission reach it.
            context.registerReceiver(receiver, filter,
                    context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private static void unregister(BroadcastReceiver receiver) {
        if (receiver != null && context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    private static void registerMessageReceiver() {
        if (messageReceiver == null) {
            messageReceiver = new ListenerReceiver();
            register(messageReceiver, RecorderMessageReceiver.RECORDER_MESSAGE_ACTION);
        }
    }

    /**
     * The push address the licence server gives for a live uid: {"code":200,"data":{"url_rtmp":..}}.
     */
    private static void registerRtmpReceiver() {
        if (rtmpReceiver != null) {
            return;
        }
        rtmpReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                String json = intent.getStringExtra("pushrtmpdata");
                String url = null;
                try {
                    JSONObject jo = new JSONObject(json);
                    if (jo.getInt("code") == 200) {
                        url = jo.getJSONObject("data").getString("url_rtmp");
                    }
                } catch (Exception ignored) {
                }
                if (TextUtils.isEmpty(url)) {
                    notifyError(ctx, 0, new RecorderStateException(-9, "获取直播地址失败!"));
                } else {
                    startPush(url);
                }
            }
        };
        register(rtmpReceiver, ACTION_JNI_RTMP);
    }

    /**
     * The recorder's broadcasts told to the app's listener. The phone recorder's pushes are of
     * record type 1, which the receiver calls "video"; both kinds are told the same.
     */
    private static class ListenerReceiver extends RecorderMessageReceiver {

        private void begin(int code, String info) {
            if (listener != null) {
                listener.onRecordBegin(code, info);
            }
        }

        private void end(int code, String info) {
            if (listener != null) {
                listener.onRecordEnd(code, info);
            }
        }

        private void failed(int code, String info) {
            if (listener != null) {
                listener.onRecordFailed(code, info);
            }
        }

        @Override
        public void onInit(Context context) {
        }

        @Override
        public void onConfigured(Context context, int recorderSource, int displaying) {
        }

        @Override
        public void onStart(Context context, int resultCode, String resultValue) {
            begin(resultCode, resultValue);
        }

        @Override
        public void onLiveStart(Context context, int resultCode, String resultValue) {
            begin(resultCode, resultValue);
        }

        @Override
        public void onVideoStart(Context context, int resultCode, String resultValue) {
            begin(resultCode, resultValue);
        }

        @Override
        public void onVideoStop(Context context, int resultCode, String resultValue) {
            end(resultCode, resultValue);
        }

        @Override
        public void onLiveStop(Context context, int resultCode, String resultValue) {
            end(resultCode, resultValue);
        }

        @Override
        public void onLiveError(Context context, int resultCode, String resultValue) {
            failed(resultCode, resultValue);
        }

        @Override
        public void onVideoError(Context context, int resultCode, String resultValue) {
            failed(resultCode, resultValue);
        }

        @Override
        public void onResult(Context context, int resultCode, String resultValue) {
            if (listener != null) {
                listener.onScreenShot(resultCode, resultValue);
            }
        }

        @Override
        public void onStatus(int resultCode, String resultValue) {
        }

        @Override
        public void onNotice(int resultCode, String resultValue) {
        }

        @Override
        public void onError(int resultCode, String resultValue) {
            failed(resultCode, resultValue);
        }

        @Override
        public void onQuery() {
        }
    }

    /**
     * Records the camera to a local file (record type 2: no push, so no licence module is
     * involved); the listener hears onRecordBegin, and onRecordEnd after stopRecord.
     */
    public static void startRecord(String path) {
        BaseCameraView view = cameraView;
        if (view == null) {
            notifyError(context, 0, new RecorderStateException(-1, "未调用onPrepare"));
            return;
        }
        streamInfo = new StreamInfo("", "0");
        try {
            view.recorder.setRecordType(2);
            view.recorder.setColorSpace(view instanceof CameraPreview ? -1 : 17);
            view.setAudioMuted(muted);
            view.startLive(view.getDisplayOrientation(), path);
        } catch (RecorderStateException e) {
            notifyError(context, 0, e);
        }
    }
}
