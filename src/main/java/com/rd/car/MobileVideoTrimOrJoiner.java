/*
 * Trims and joins video files through a native library, running the work on a worker thread and
 * reporting to a listener on the main thread. addMediaFile reads each file's duration and
 * configuration, checks the requested range and queues a clip. startTrimOrJoin creates a
 * main-looper handler and starts joinTask. joinTask posts onStart, uses addClips to choose fast
 * join and prepare a native handle, starts one-second progress polling, blocks in the native run
 * and then posts the finish result. The trimming flag, guarded by the object monitor, lets
 * cancelTrimOrJoin stop the native run only while it is in progress.
 */
package com.rd.car;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.rd.car.modal.AudioConfiguration;
import com.rd.car.modal.TrimOrJoinerVideoInfo;
import com.rd.car.modal.VideoConfiguration;

import java.security.InvalidParameterException;
import java.util.ArrayList;

/**
 * 移动视频截取,合并类
 * ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
 */
public class MobileVideoTrimOrJoiner implements Handler.Callback {
    private final String TAG = "MobileVideoTrimOrJoiner";
    /**
     * Created on the main looper by startTrimOrJoin; joinTask posts to it, so startTrimOrJoin must
     * run before the task starts.
     */
    Handler handler;
    /**
     * Clips in the order they were added, which is the order they are joined.
     */
    private ArrayList<TrimOrJoinerVideoInfo> videoInfos;
    private MobileTrimOrJoinVideoListener listener;
    boolean trimming;
    boolean disableAudio;
    boolean disableVideo;
    /**
     * Set by prepareTrimOrJoin: true only when every clip matches the first clip's video and audio
     * configuration.
     */
    boolean fastJoin;
    /**
     * Native session handle; 0 means no session, and it is reset to 0 when the finish message is
     * handled.
     */
    int trimHandle;
    String dstPath;
    /**
     * Passed to onFinishTrimOrJoin; cancelTrimOrJoin sets it and startTrimOrJoin clears it.
     */
    private boolean cancelled;
    private Runnable joinTask;

    static {
        // Loads both native libraries once, when the class initialises and before any native
        // method is called.
        try {
            System.loadLibrary("CarRecorderKernel");
            System.loadLibrary("LiveCarRecorder");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public MobileVideoTrimOrJoiner() {
        joinTask = new Runnable() {
            @Override
            public void run() {
                // Posts message 0x1, so the listener's onStart runs on the main thread.
                handler.obtainMessage(0x1).sendToTarget();

                int ret;
                synchronized (MobileVideoTrimOrJoiner.this) {
                    trimming = true;
                }

                // addClips returns false only when no clip has been added.
                if (addClips()) {
                    // Disabling audio or video applies only on the fast-join path.
                    if (fastJoin) {
                        if (disableAudio)
                            disableAudio(trimHandle);

                        if (disableVideo)
                            disableVideo(trimHandle);
                    }

                    // Starts progress polling, which handleMessage repeats every second.
                    handler.obtainMessage(0x2).sendToTarget();

                    // Blocks this worker thread until the native run ends. The result goes to the
                    // listener as dstFileDuration, and a value of zero or below is logged as an
                    // error.
                    ret = startTrimOrJoin(trimHandle, fastJoin, dstPath);
                    if (ret <= 0)
                        Log.e(TAG, "开始截取或合并时出现错误，ret=" + ret);

                    handler.removeMessages(0x2);
                    synchronized (MobileVideoTrimOrJoiner.this) {
                        trimming = false;
                    }

                    handler.obtainMessage(0x3, ret, 0).sendToTarget();
                } else {
                    // An empty clip list ends the run with -1 and a message.
                    handler.obtainMessage(0x3, -1, 0, "Trim or join file list is null!").sendToTarget();
                }
            }
        };

        videoInfos = new ArrayList<TrimOrJoinerVideoInfo>();
    }

    public MobileVideoTrimOrJoiner(String dstPath) {
        // Same flow as the no-argument constructor; the task reads the dstPath field when it runs,
        // so a later setter call still applies.
        joinTask = new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(0x1).sendToTarget();

                int ret;
                synchronized (MobileVideoTrimOrJoiner.this) {
                    trimming = true;
                }

                if (addClips()) {
                    if (fastJoin) {
                        if (disableAudio)
                            disableAudio(trimHandle);

                        if (disableVideo)
                            disableVideo(trimHandle);
                    }

                    handler.obtainMessage(0x2).sendToTarget();

                    ret = startTrimOrJoin(trimHandle, fastJoin, MobileVideoTrimOrJoiner.this.dstPath);
                    if (ret <= 0)
                        Log.e(TAG, "开始截取或合并时出现错误，ret=" + ret);

                    handler.removeMessages(0x2);
                    synchronized (MobileVideoTrimOrJoiner.this) {
                        trimming = false;
                    }

                    handler.obtainMessage(0x3, ret, 0).sendToTarget();
                } else {
                    handler.obtainMessage(0x3, -1, 0, "Trim or join file list is null!").sendToTarget();
                }
            }
        };
        this.dstPath = dstPath;
        videoInfos = new ArrayList<TrimOrJoinerVideoInfo>();
    }

    /**
     * 设置截取或合并视频的目标路径
     *
     * @param sDstPath the dstPath to set
     */
    public void setStoresTrimVideoDstPath(String sDstPath) {
        // Must be non-empty by the time startTrimOrJoin is called, or that call throws -2.
        dstPath = sDstPath;
    }

    /*
     * 设置进度监听事件
     */
    public void setMobileVideoTrimmerListener(MobileTrimOrJoinVideoListener listener) {
        this.listener = listener;
    }

    /**
     * 当前是否正在截取或合并
     */
    public boolean isTrimOrJoining() {
        // Reads the flag that joinTask sets and clears on the worker thread.
        synchronized (this) {
            return trimming;
        }
    }

    public static int getMediaInfo(String strVideoFilePath, VideoConfiguration videoConfig, AudioConfiguration audioConfig) {
        // Returns the native result, which addMediaFile treats as the duration and as a failure
        // when zero or below.
        return getMediaInfo(strVideoFilePath, videoConfig.getConfiguration(), audioConfig.getConfiguration());
    }

    /**
     * Discards the probed configurations and keeps only the native result.
     */
    public static int getMediaDuration(String strVideoFilePath) {
        VideoConfiguration videoConfig = new VideoConfiguration();
        AudioConfiguration audioConfig = new AudioConfiguration();

        return getMediaInfo(strVideoFilePath, videoConfig.getConfiguration(), audioConfig.getConfiguration());
    }

    /**
     * 获取视频截图
     *
     * @param strVideoFilePath
     * @param nTimeUs          截图时间
     * @param bitmap           位图宽度必须是偶数,高度必须是偶数
     * @return 成功返回1,打开文件失败返回-1,截图失败返回-2
     */
    public static int getVideoSnapshot(String strVideoFilePath, Bitmap bitmap, int nTimeUs) {
        int result;

        // Null bitmaps, and bitmaps with an odd width or height, are rejected before any native
        // call.
        if (bitmap == null || bitmap.getWidth() % 2 != 0 || bitmap.getHeight() % 2 != 0) {
            throw new InvalidParameterException("snapshot bitmap is null or w/h % 2 != 0");
        }

        int handle = startSnapshot(strVideoFilePath);
        // A handle of 0 means the file could not be opened; no end call is made, because no
        // snapshot session was created.
        if (handle == 0) {
            result = -1;
        } else {
            boolean succed;
            try {
                succed = getSnapshot(handle, nTimeUs, bitmap, false);
            } catch (Throwable e) {
                endSnapShot(handle);
                throw e;
            }

            if (succed) {
                endSnapShot(handle);
                result = 1;
            } else {
                result = -2;
                endSnapShot(handle);
            }
        }

        return result;
    }

    /**
     * 添加裁剪或合并视频文件,全部
     *
     * @param strVideoFilePath
     * @throws TrimOrJoinerException
     */
    public boolean addMediaFile(String strVideoFilePath) throws TrimOrJoinerException {
        // A range of 0 to 0 means the whole file, because addMediaFile replaces an end of 0 with
        // the duration.
        return addMediaFile(strVideoFilePath, 0, 0);
    }

    /**
     * 添加裁剪或合并视频文件
     *
     * @param strVideoFilePath
     * @param nStart
     * @param nEnd
     * @throws TrimOrJoinerException
     */
    public boolean addMediaFile(String strVideoFilePath, int nStart, int nEnd) throws TrimOrJoinerException {
        VideoConfiguration videoConfig = new VideoConfiguration();
        AudioConfiguration audioConfig = new AudioConfiguration();

        // 获取源信息
        int duration = getMediaInfo(strVideoFilePath, videoConfig, audioConfig);
        if (duration <= 0) {
            throw new TrimOrJoinerException(duration, "Can`t add current media file,file not exists or wrong file!");
        }

        // With duration 10000: range 2000–5000 passes; 0–0 passes and becomes 0–10000; 3000–0
        // throws, because a non-zero start needs an explicit end greater than it.
        if (nStart >= duration || nStart >= nEnd && nStart > 0 || nEnd > duration)
            throw new TrimOrJoinerException(-1, "Can`t add current media file,set range error nStart<nEnd nStart >= duration nEnd > duration.");

        int mEndEnd = nEnd == 0 ? duration : nEnd;

        TrimOrJoinerVideoInfo info = new TrimOrJoinerVideoInfo();
        info.audioConfig = audioConfig;
        info.videoConfig = videoConfig;
        info.nStart = nStart;
        info.nEnd = mEndEnd;
        info.nDuration = duration;
        info.strVideoFilePath = strVideoFilePath;

        // Clips are appended with no check for duplicates, so the same file can appear more than
        // once.
        videoInfos.add(info);
        return true;
    }

    /**
     * Method-开始截取或合并
     *
     * @throws TrimOrJoinerException
     */
    public void startTrimOrJoin() throws TrimOrJoinerException {
        if (videoInfos.size() == 0 || TextUtils.isEmpty(dstPath)) {
            throw new TrimOrJoinerException(-2, "Start trim or join failed, file list null or dst path null.");
        }

        // Creating the handler on the main looper delivers every listener callback on the main
        // thread, whichever thread calls this method.
        handler = new Handler(Looper.getMainLooper(), this);
        new Thread(joinTask).start();

        // Clears the flag from any earlier run; this happens after the worker thread has started.
        cancelled = false;
    }

    /**
     * Method-停止合并
     *
     * @throws TrimOrJoinerException
     */
    public void cancelTrimOrJoin() throws TrimOrJoinerException {
        synchronized (this) {
            if (trimming) {
                // Only a run in progress is stopped; a native result of zero or below throws and
                // leaves cancelled unchanged.
                int result = stopTrimOrJoin(trimHandle, fastJoin);
                if (result <= 0) {
                    throw new TrimOrJoinerException(result, "Cancel trim or join failed.");
                }

                cancelled = true;
            }
        }
    }

    /**
     * 设置是否关闭视频
     *
     * @param disable
     */
    public void setDisableVideo(boolean disable) {
        // Read by joinTask only when fast join was chosen.
        this.disableVideo = disable;
    }

    /**
     * 设置是否关闭音频
     *
     * @param disable
     */
    public void setDisableAudio(boolean disable) {
        this.disableAudio = disable;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1:
                if (listener != null)
                    listener.onStart(this);
                break;
            case 0x2:
                // Progress is polled only while a listener exists and a session handle is set, and
                // is reported out of a fixed total of 100.
                if (listener != null && trimHandle != 0) {
                    listener.onGetTrimOrJoinProgress(this, getProgressForTrimOrJoin(trimHandle, fastJoin), 100);

                    handler.removeMessages(0x2);
                    handler.sendMessageDelayed(handler.obtainMessage(0x2), 1000);
                }
                break;
            case 0x3:
                // Stops polling and clears the handle before the listener is told that the run
                // finished.
                handler.removeMessages(0x2);
                trimHandle = 0;

                if (listener != null) {
                    // The message is null unless the finish came from an empty clip list.
                    listener.onFinishTrimOrJoin(this, msg.arg1, cancelled, TextUtils.isEmpty((String) msg.obj) ? null : msg.obj.toString());
                }

                return true;
            default:
                return false;
        }

        return true;
    }

    final boolean addClips() {
        boolean result = true;
        if (videoInfos.size() > 0) {
            // The first clip's video configuration is the reference that every clip is compared
            // with.
            VideoConfiguration videoConfig = new VideoConfiguration(videoInfos.get(0).videoConfig.getConfiguration());
            AudioConfiguration audioConfig = videoInfos.get(0).audioConfig;
            boolean canFastJoin = true;

            for (int i = 0; i < videoInfos.size(); i++) {
                TrimOrJoinerVideoInfo block = videoInfos.get(i);
                // 判断配置是否相等
                if (!block.videoConfig.equalsForFastJoin(videoConfig) || !block.audioConfig.equals(audioConfig)) {
                    if (canFastJoin)
                        canFastJoin = false;
                }

                Log.i(TAG, String.format("Trim or join file:%s,video config:%s,audio config:%s", videoInfos.get(i).strVideoFilePath, videoInfos.get(i).videoConfig.toString(), videoInfos.get(i).audioConfig.toString()));
            }

            // Clips are added only when a native session was prepared; result still reports only
            // whether the list was non-empty.
            if (prepareTrimOrJoin(canFastJoin, videoConfig, audioConfig)) {
                for (TrimOrJoinerVideoInfo block : videoInfos) {
                    addMediaTrimOrJoinClip(trimHandle, fastJoin, block.strVideoFilePath, block.nStart, block.nEnd);
                }
            }
        } else {
            result = false;
        }

        return result;
    }

    private boolean prepareTrimOrJoin(boolean fastJoin, VideoConfiguration vc, AudioConfiguration ac) {
        boolean result;
        // The mode is stored before the native call, so trimHandle and fastJoin always describe
        // the same session.
        this.fastJoin = fastJoin;
        int value;

        if (fastJoin) {
            // Fast join passes no target configuration; otherwise the first clip's settings are
            // passed as the target.
            value = prepareMediaTrimOrJoin(fastJoin, null, null);
        } else {
            value = prepareMediaTrimOrJoin(fastJoin, vc.getConfiguration(), ac.getConfiguration());
        }

        // Native results of 0 and -1 mean failure; any other value is stored as the session
        // handle.
        if (value == 0 || value == -1) {
            result = false;
        } else {
            trimHandle = value;
            result = true;
        }

        return result;
    }

    /**
     * Being static and synchronized, snapshot calls from different threads take turns on the class
     * lock.
     */
    private static synchronized native boolean getSnapshot(int handle, long timeUs, Bitmap dstBitmap, boolean useMeta);

    private static native int startSnapshot(String strVideoFilePath);

    private static native boolean endSnapShot(int handle);

    private static native int prepareMediaTrimOrJoin(boolean fastJoin, int[] vc, int[] ac);

    private static native int addMediaTrimOrJoinClip(int handle, boolean fastJoin, String strVideoFilePath, long start, long end);

    private static native int getMediaInfo(String strVideoFilePath, int[] vc, int[] ac);

    static native int startTrimOrJoin(int handle, boolean fastJoin, String strDstFilePath);

    static native int disableAudio(int handle);

    static native int disableVideo(int handle);

    private static native int stopTrimOrJoin(int handle, boolean fastJoin);

    private static native int getProgressForTrimOrJoin(int handle, boolean fastJoin);

    /**
     * 摄像头视频合并或截取接口回调,需要实现此接口
     */
    public interface MobileTrimOrJoinVideoListener {
        void onStart(MobileVideoTrimOrJoiner trimmer);

        /**
         * current is the native progress for the session, and total is always 100.
         */
        void onGetTrimOrJoinProgress(MobileVideoTrimOrJoiner trimmer, int current, int total);

        /**
         * dstFileDuration carries the native run result, or -1 when there were no clips.
         */
        void onFinishTrimOrJoin(MobileVideoTrimOrJoiner trimmer, int dstFileDuration, boolean cancelled, String message);
    }
}
