/*
 * Runs one channel's recording through a native library, either as a live push (recordType 1) or
 * as a local MP4 recording (recordType 2). start and stop check their flags under the object lock
 * and post messages to a private HandlerThread. handleMessage then runs onStartRecord,
 * onStopRecord or onRecordResult on that thread. Those methods call the native methods, map native
 * error codes through getNativeErrorInfo and broadcast result intents built by
 * RecorderMessageReceiver. The recording, preparing and stopping flags stop a second start or stop
 * from being queued while one is still pending. Local recording also starts a "CheckSpaceThread"
 * handler, which getSplitVideoPath feeds with split commands; release quits both threads.
 */
package com.rd.car;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.opengl.EGLContext;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.rd.car.utils.PathUtils;
import com.rd.recorder.RecorderMessageReceiver;
import com.rd.car.utils.Utils;

/**
 * 车镜录像类
 * ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 */
class LiveCarRecorder implements Handler.Callback {
    // 底层错误号与应用结果、提示信息的对应表
    private static final ClipInfo[] ERROR_INFOS = {new ClipInfo(2, -8, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff01"),
            new ClipInfo(3, -10, "\u63a8\u9001\u76f4\u64ad\u6570\u636e\u5931\u8d25\uff01"),
            new ClipInfo(4, -11, "\u6253\u5f00\u89c6\u9891\u7f16\u7801\u5668\u5931\u8d25\uff01"),
            new ClipInfo(5, -12, "\u6253\u5f00\u97f3\u9891\u7f16\u7801\u5668\u5931\u8d25\uff01"),
            new ClipInfo(6, -13, "\u6253\u5f00\u89c6\u9891\u89e3\u7801\u5668\u5931\u8d25\uff01"),
            new ClipInfo(7, -14, "\u6253\u5f00\u97f3\u9891\u7f16\u7801\u5668\u5931\u8d25\uff01"),
            new ClipInfo(8, -15, "\u89c6\u9891\u7f16\u7801\u5931\u8d25\uff01"),
            new ClipInfo(9, -16, "\u97f3\u9891\u7f16\u7801\u5931\u8d25\uff01"),
            new ClipInfo(10, -17, "\u89c6\u9891\u89e3\u7801\u5931\u8d25\uff01"),
            new ClipInfo(11, -18, "\u97f3\u9891\u7f16\u7801\u5931\u8d25\uff01"),
            new ClipInfo(14, -19, "\u65e0\u6548\u53c2\u6570\uff01"),
            new ClipInfo(15, -20, "\u4e0d\u652f\u6301\u89c6\u9891\u683c\u5f0f\uff01"),
            new ClipInfo(16, -26, "\u5199\u6587\u4ef6\u5931\u8d25\uff01"),
            new ClipInfo(17, -27, "\u8fde\u63a5RTSP\u6e90\u670d\u52a1\u5668\u5931\u8d25"),
            new ClipInfo(18, -28, "\u8bfb\u53d6RTSP\u6d41\u6570\u636e\u51fa\u73b0\u9519\u8bef"),
            new ClipInfo(19, -29, "\u4e0d\u652f\u6301\u91cd\u91c7\u6837")};

    /**
     * Used to send every result broadcast and to resolve onGetFileDir.
     */
    private Context context;
    /**
     * Receives status messages with what=1 from notifyStatus; release sets it to null, after which
     * notifyStatus does nothing.
     */
    private Handler callbackHandler;
    private HandlerThread thread;
    /**
     * Worker handler whose callback is this object. Once release sets it to null, handleMessage
     * drops every message still queued.
     */
    private Handler handler;
    /**
     * Read and written only under the object monitor: set true after a successful native start and
     * false after a native stop.
     */
    private boolean recording;
    private HandlerThread checkThread;
    /**
     * Exists only while a local recording's check thread is running; split commands are logged and
     * dropped while it is null.
     */
    private Handler checkHandler;
    // 1: 直播, 2: 本地录制
    private int recordType;
    // 1: RTSP源
    private int channel;
    /**
     * start sets this before posting message 5, and onStartRecord clears it as its last step, so a
     * start made in between throws -23 or -24.
     */
    private boolean preparing;
    /**
     * When true, getSplitVideoPath reports the current file but keeps it and returns null.
     */
    private boolean splitRequested;
    /**
     * Path of the MP4 being written; start sets it and each split replaces it.
     */
    private String filePath;

    /**
     * When state is -1 on API 18+, onStartRecord waits for this to be set and passes its handle to
     * the native start.
     */
    private EGLContext eglContext;
    private int m_nNativeHandle;
    /**
     * Starts at 0x11 and is passed unchanged to startStreamTransmission; the value -1 also selects
     * the wait for an EGL context.
     */
    private int state;
    /**
     * Set by stop and cleared at the end of onStopRecord, so a second stop throws -25 until the
     * first one has been handled.
     */
    private boolean stopping;

    /**
     * Created on the first live-time report; later reports reuse the same intent and overwrite its
     * "result" extra.
     */
    private Intent liveIntent;
    private SparseArray<Object> rangeRecords;

    LiveCarRecorder(Context context, int channel, int recordType, Handler handler) {
        liveIntent = null;
        this.channel = 0;
        this.recordType = 0;
        filePath = null;
        state = 0x11;
        this.context = context;
        this.channel = channel;
        this.recordType = recordType;
        this.callbackHandler = handler;

        rangeRecords = new SparseArray<Object>();

        // The manager is initialised before the native init below, which reads its debug flag.
        CarRecorderManager.initilize(context);

        // Native command 0x7 gets a one-element array holding 1 when debugging is on and 0
        // otherwise.
        initialize(0x7, new int[]{!CarRecorderManager.isDebugable() ? 0 : 1});
        // The thread name combines channel and type; for example, channel 0 with type 2 gives
        // "LiveCarRecorderThread02".
        thread = new HandlerThread((new StringBuilder()).append("LiveCarRecorder").append("Thread").append(this.channel).append(recordType).toString());
        thread.start();
        // Passing this as the callback makes handleMessage run on the new thread.
        this.handler = new Handler(thread.getLooper(), this);
    }

    void release() {
        // Native command 0x8 is sent before the threads stop.
        initialize(0x8, null);

        if (handler != null)
            handler = null;

        if (thread != null) {
            // From API 18, quitSafely lets messages that are already due finish; on older systems
            // quit discards everything still pending.
            if (Utils.hasJellyBeanMR2())
                thread.quitSafely();
            else
                thread.quit();

            thread = null;
        }

        quitCheckThread();

        callbackHandler = null;
    }

    int getState() {
        return state;
    }


    /**
     * 状态事件消息通知
     *
     * @param state
     */
    private void notifyStatus(int state) {
        if (callbackHandler != null) {
            // arg1 carries recordType and arg2 the status or error result.
            callbackHandler.obtainMessage(1, recordType, state).sendToTarget();
        }
    }

    private void setRecording(boolean status) {
        synchronized (this) {
            recording = status;
        }
    }

    boolean isRecording() {
        synchronized (this) {
            return recording;
        }
    }

    /**
     * Only checks state and queues the work; the return value is always 0, and the real outcome
     * arrives later as a start-result broadcast.
     */
    int start() throws RecorderStateException {
        synchronized (this) {
            String strMsg = null;

            // Re-entering the same monitor is allowed, so this check does not block.
            if (isRecording()) {

                // Already recording gives -4 for local, -5 for live and -1 for any other type.
                int nErrorNo = -1;
                if (recordType == 2) {
                    nErrorNo = -4;

                    strMsg = "正在录制本地视频...";
                } else if (recordType == 1) {
                    nErrorNo = -5;
                    strMsg = "正在直播视频...";
                }
                throw new RecorderStateException(nErrorNo, strMsg);
            }

            synchronized (this) {
                if (recordType == 2) {
                    if (preparing) {
                        throw new RecorderStateException(-24, "本地录制正在准备...");
                    }

                    if (channel == 1) {
                        throw new RecorderStateException(-24, "本地录制不支持RTSP源...");
                    }

                    // The new file path is chosen on the caller's thread before the worker thread
                    // starts the native side.
                    filePath = PathUtils.getMp4FileNameForSdcard(0);

                    // Builds a '|'-separated argument string of channel, RTSP source URL, file
                    // path and a trailing 0, which the native start parses.
                    String strArg = String.format("%d|%s|%s|0", channel, CarRecorderManager.getConfiguration().getSourceRTSPUrl(), filePath);
                    preparing = true;
                    handler.obtainMessage(5, strArg).sendToTarget();
                } else if (recordType == 1) {
                    if (preparing) {
                        throw new RecorderStateException(-23, "直播正在准备...");
                    }

                    // 如果RTSP摄像头必须设置地址
                    if (channel == 1 && TextUtils.isEmpty(CarRecorderManager.getConfiguration().getSourceRTSPUrl())) {
                        throw new RecorderStateException(-23, "RTSP流未指定地址，无法转播...");
                    }

                    // For live streaming, the third and fourth fields are the push URL and the
                    // buffer time.
                    String strArg = String.format("%d|%s|%s|%s", channel, CarRecorderManager.getConfiguration().getSourceRTSPUrl(), CarRecorderManager.getConfiguration().getLiveUrl(), String.valueOf(CarRecorderManager.getConfiguration().getLiveBufferTime()));
                    preparing = true;
                    handler.obtainMessage(5, strArg).sendToTarget();
                } else {
                    throw new RecorderStateException(-1, "Start record  failed,wrong recording type!");
                }
            }
        }

        return 0;
    }

    /**
     * Runs on the worker thread for message 5.
     */
    private void onStartRecord(String strArg) {
        int nErrorNo;
        String strErrorMsg = "";
        int handle = 0;
        try {
            if (recordType == 2) {
                // The check thread is started before the native start, so split commands sent
                // during recording have a handler to go to.
                initCheckThread();
            }
            // Busy-waits, without sleeping, while state stays -1 and no EGL context has been set.
            if (getState() == -1 && Build.VERSION.SDK_INT >= 18) {
                // 等待GL上下文
                do {

                } while (getState() == -1 && eglContext == null);
                handle = eglContext.getHandle();
            }
            // Only local recording passes the configured item time; live passes 0.
            long itemTime = recordType == 2 ? CarRecorderManager.getConfiguration().getItemTime() : 0L;
            nErrorNo = startStreamTransmission(strArg, getState(), handle, itemTime);
        } catch (RecorderStateException e) {
            nErrorNo = e.getResult();
            strErrorMsg = e.getMessage();
        }

        // A native result that is not 0 is mapped through the table. When no row matches, the
        // fallback is -21 for local and -8 for live.
        if (nErrorNo != 0) {
            ClipInfo clipInfo = getNativeErrorInfo(nErrorNo);
            if (clipInfo != null && clipInfo.appResult != 0) {
                strErrorMsg = clipInfo.message;
                nErrorNo = clipInfo.appResult;
            } else {
                if (recordType == 2) {
                    nErrorNo = -21;
                } else if (recordType == 1) {
                    nErrorNo = -8;
                }
            }
        } else {
            // Success is reported as result 1.
            setRecording(true);
            nErrorNo = 1;
            if (channel == 1 && recordType == 1) {
                // An RTSP live push starts the message-9 loop, which broadcasts the uploaded time
                // every 800 ms.
                handler.obtainMessage(9).sendToTarget();
            }
        }

        // The start-result broadcast is sent for both success and failure.
        context.sendBroadcast(RecorderMessageReceiver.startResultIntent(channel, recordType, nErrorNo, strErrorMsg));

        if (CarRecorderManager.isDebugable()) {
            Log.d("LiveCarRecorder", "onStartRecord called");
        }

        // preparing is cleared only after the broadcast, so a new start cannot overlap this one.
        synchronized (this) {
            preparing = false;
        }
    }

    void stop() throws RecorderStateException {
        synchronized (this) {
            if (stopping) {
                throw new RecorderStateException(-25, "正在停止...");
            }

            stopping = true;
            // Removes the pending live-time poll and any queued stop, then queues one stop whose
            // arg1 of 0 makes onStopRecord broadcast the result.
            handler.removeMessages(9);
            handler.removeMessages(6);
            handler.obtainMessage(6, 0, 0).sendToTarget();
        }
    }

    /**
     * A true notify means the caller sends its own broadcast, so this method sends none;
     * onRecordResult uses that after a failure.
     */
    protected void onStopRecord(boolean notify) {
        synchronized (this) {
            // With nothing recording, this only clears stopping: no native call is made and no
            // broadcast is sent.
            if (!recording) {
                stopping = false;
                return;
            }
        }

        // The native stop runs outside the lock, so start and stop callers are not blocked while
        // it runs.
        int nError = stopStreamTransmission();
        setRecording(false);

        int nErrorNo;
        String strErrorMsg = "";
        if (!notify) {
            if (nError != 0) {
                ClipInfo clipInfo = getNativeErrorInfo(nError);
                if (clipInfo != null && clipInfo.appResult != 0) {
                    strErrorMsg = clipInfo.message;
                    nErrorNo = clipInfo.appResult;
                } else {
                    // A failed stop with no table match is reported as -1.
                    nErrorNo = -1;
                }
            } else {
                nErrorNo = 1;
            }

            context.sendBroadcast(RecorderMessageReceiver.createRecordResultIntent(channel, recordType, nErrorNo, strErrorMsg));
        }

        synchronized (this) {
            stopping = false;
        }
    }


    /**
     * Gets 1 from the live-time poll, or a native status forwarded by onGetNotifyStatus; a value
     * of zero or below counts as a failure.
     */
    private void onRecordResult(int nErrorNo) {
        String strErrorMsg;
        int result;
        // result<=0,出错了
        if (nErrorNo <= 0) {
            ClipInfo clipInfo = getNativeErrorInfo(nErrorNo);

            if (clipInfo != null && clipInfo.appResult != 0) {
                strErrorMsg = clipInfo.message;
                result = clipInfo.appResult;
            } else {
                if (recordType == 1) {
                    strErrorMsg = "推送直播数据失败！";
                    result = -10;
                } else {
                    strErrorMsg = "本地录制失败！";
                    result = -21;
                }
            }

            // Stops without a separate stop-result broadcast, then notifies the callback handler
            // and sends a record-result broadcast.
            onStopRecord(true);
            notifyStatus(result);

            Intent intent = RecorderMessageReceiver.recordResultIntent(channel, recordType);

            intent.putExtra("result", result);
            intent.putExtra("result_info", strErrorMsg);

            context.sendBroadcast(intent);
            CarRecorderService.goForce(context);
        } else {
            // Positive results broadcast the uploaded time only for live pushes; for local
            // recording they do nothing.
            if (recordType == 1) {
                if (liveIntent == null)
                    liveIntent = RecorderMessageReceiver.liveTimeIntent(getLiveUploadedTime());
                else
                    liveIntent.putExtra("result", getLiveUploadedTime());

                context.sendBroadcast(liveIntent);
            }
        }
    }

    /**
     * 本地录像切换MP4文件
     *
     * @return 下一个mp4文件路径,不切换时返回null
     */
    public String getSplitVideoPath() {
        // Under the monitor, either keeps the current file (when splitRequested is set) or closes
        // it and opens the next one.
        synchronized (this) {
            Utils.checkUseTimeBegin();

            String strFilePath;

            if (splitRequested) {
                commitLastVideoInfo(filePath);
                strFilePath = null;
            } else {
                // The check thread receives the split flag 0 before the finished file is committed
                // and the next file is chosen.
                setCheckSplit(false);
                strFilePath = filePath;

                // The finished path is committed before filePath is replaced, so the check thread
                // gets the file that just closed.
                commitLastVideoInfo(strFilePath);
                filePath = PathUtils.getMp4FileNameForSdcard(0);
                strFilePath = filePath;

                startNewSplitVideo(strFilePath);
                Utils.checkUseTimeEnd("LiveCarRecorder", "getSplitVideoPath：" + strFilePath);

                if (strFilePath != null) {
                    // Broadcasts the new path with split type 10.
                    sendSplitBroadcast(10, "新分片路径：" + strFilePath, strFilePath);
                }
            }

            return strFilePath;
        }
    }

    public void onGetNotifyStatus(int what) {
        // Moves the status onto the worker thread as message 10, with the status in arg1, for
        // onRecordResult.
        handler.obtainMessage(10, what, 0).sendToTarget();
    }

    public static ClipInfo getNativeErrorInfo(int result) {
        int appErrorLine = 0;
        int appErrorNo = 0;

        if (result < -65535) {
            appErrorLine = (-result) >> 16;
            appErrorNo = (-result) & 0xffff;
        }

        for (int i = 0; i < ERROR_INFOS.length; i++) {
            if (ERROR_INFOS[i].errorNo == appErrorNo) {
                Log.e("LiveCarRecorder", String.format("errorLine:%d,errorNo:%d,appResult:%d", appErrorLine, ERROR_INFOS[i].errorNo, ERROR_INFOS[i].appResult));
                return ERROR_INFOS[i];
            }
        }

        return new ClipInfo(-appErrorNo, -appErrorNo, "", appErrorLine);
    }

    public String onGetFileDir() {
        // Returns null when no context was given.
        return context != null ? context.getFilesDir().getAbsolutePath() : null;
    }

    private void initCheckThread() {
        // Any previous check thread is stopped first, so restarting local recording does not leave
        // an extra thread behind.
        quitCheckThread();
        checkThread = new HandlerThread("CheckSpaceThread");
        checkThread.start();
        checkHandler = new Handler(checkThread.getLooper(), this);
    }

    private void quitCheckThread() {
        if (checkThread != null) {
            if (Utils.hasJellyBeanMR2())
                checkThread.quitSafely();
            else
                checkThread.quit();
            checkThread = null;
            checkHandler = null;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        try {
            // After release this returns true, which consumes and ignores the message.
            if (handler == null)
                return true;

            switch (msg.what) {
                case 5:
                    onStartRecord(String.valueOf(msg.obj));
                    break;
                case 6:
                    onStopRecord((msg.arg1 == 1));
                    break;
                case 9:
                    // Reports the uploaded time once, then re-posts itself after 800 ms for as
                    // long as recording is true.
                    onRecordResult(1);

                    // Removing before re-posting keeps at most one poll in the queue.
                    handler.removeMessages(9);
                    if (isRecording()) {
                        msg = handler.obtainMessage(9);
                        handler.sendMessageDelayed(msg, 800);
                    }
                    break;
                case 10:
                    onRecordResult(msg.arg1);
                    break;
            }
        } catch (Exception ex) {
            // Any exception is logged and reported as unhandled by returning false.
            Log.e("LiveCarRecorder", "Check handler" + msg.what + "," + ex.getMessage());
            return false;
        }

        return true;
    }

    /**
     * 上传切件信息
     *
     * @param filePath
     */
    private void commitLastVideoInfo(String filePath) {
        if (checkHandler != null) {
            // Only the newest pending commit is kept; an older one that has not run yet is
            // dropped.
            checkHandler.removeMessages(1);
            checkHandler.obtainMessage(1, new String(filePath)).sendToTarget();
        } else {
            Log.e("LiveCarRecorder", "commitLastVideoInfo check handler is null!");
        }
    }

    /**
     * 开切新件
     *
     * @param filePath
     */
    private void startNewSplitVideo(String filePath) {
        if (checkHandler != null) {
            // Like commits, only the newest pending new-file message is kept.
            checkHandler.removeMessages(2);
            checkHandler.obtainMessage(2, new String(filePath)).sendToTarget();
        } else {
            Log.e("LiveCarRecorder", "startNewSplitVideo check handler is null!");
        }
    }

    /**
     * 设置是否可以切件
     *
     * @param b
     */
    private void setCheckSplit(boolean b) {
        if (checkHandler != null) {
            checkHandler.removeMessages(3);
            // The check thread receives arg1 as 1 for true and 0 for false.
            checkHandler.obtainMessage(3, b ? 1 : 0, 0).sendToTarget();
        } else {
            Log.e("LiveCarRecorder", "commitLastVideoInfo check handler is null!");
        }
    }

    /**
     * The recordType parameter shadows the field; getSplitVideoPath passes 10, which goes both to
     * splitIntent and to the "recordType" extra.
     */
    private void sendSplitBroadcast(int recordType, String strErrorMsg, String newFile) {
        Intent intent = RecorderMessageReceiver.splitIntent(recordType);

        intent.putExtra("recordType", recordType);
        intent.putExtra("result_info", strErrorMsg);
        intent.putExtra("videoPath", newFile);

        context.sendBroadcast(intent);
    }

    /**
     * 向录制库发送初始化或释放命令
     */
    private native int initialize(int cmd, int param[]);

    /**
     * 设置摄像头预览数据
     */
    private native void setCameraPreviewData(byte data[]);

    /**
     * 用于开始RTSP转推直播流或本地录制服务
     *
     * @param filePath 以"|"分隔的启动参数
     * @return 成功返回0
     */
    private native int startStreamTransmission(String filePath, int state, int handle, long durationTime);

    /**
     * 用于停止RTSP转推直播流服务
     *
     * @return 成功返回0
     */
    private native int stopStreamTransmission();

    /**
     * 用于直播流编码发送服务
     */
    private native int videoEncodeAndTransmit();

    private native int videoTextureEncodeAndTransmit(int texId, long timeStamp, float mvpMatrix[]);

    private native int setCountdownTime(long time);

    /**
     * 用于暂停RTSP转推直播流服务
     */
    public native int pauseStreamTransmission();

    /**
     * 用于继续RTSP转推直播流服务
     */
    public native int continueStreamTransmission();

    /**
     * 用于摄像头PCM数据编码发送服务
     */
    public native int audioEncodeAndTransmit(short bytes[]);

    /**
     * 用设置音频静音
     *
     * @param whether 是否静音
     */
    public native int setAudioMute(boolean whether);

    /**
     * 用于更新OSD记录信息
     */
    public native int updateOSD(Bitmap b, int channel, int osdType);

    /**
     * 获取直播上传时间
     */
    private native int getLiveUploadedTime();

}
