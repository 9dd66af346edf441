/*
 * Previews a video through native playback code with selectable filters and mixed-in audio tracks,
 * and saves the filtered result to a file. setVideoPath stores the path and, once startPreview has
 * marked the surface ready, hands a PrepareTask to a thread pool; that task calls prepareSource to
 * open the file natively and reapply the filter index, the mute state and the stored mix audios.
 * saveVideo starts a SaveTask, which prepares the source again in save mode and runs the native
 * edit while ProgressChecker polls progress on the UI thread. Flags such as initializing,
 * sourceReady and saving are shared by these threads and guarded by lock, on which cleanUp waits
 * until preparation or saving signals it.
 */
package com.rd.car.editor;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;

import com.rd.car.CarRecorderManager;
import com.rd.car.modal.AudioConfiguration;
import com.rd.car.modal.VideoConfiguration;
import com.rd.car.utils.PathUtils;
import com.rd.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FilterVideoEditor extends GL2ViewBase {
    static {
        // The native libraries load when the class is first loaded; setDebuggable is itself
        // native, so it can only run after both loads.
        try {
            System.loadLibrary("RecorderKernel");
            System.loadLibrary("LiveCarRecorder");
            setDebuggable(CarRecorderManager.isDebugable(), PathUtils.getLogPath());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * errorType values passed to onFilterVideoSaveError: prepareSource reports PREPAREING when
     * nativeSetVideoPath fails, PREPAREING_FILTER when setFilterIndex fails and PREPAREING_AUDIO
     * when a mix track fails, and SaveTask reports SAVE when runMediaEdit fails.
     */
    public final static int ERROR_TYPE_PREPAREING = 0;
    public final static int ERROR_TYPE_PREPAREING_AUDIO = 1;
    public final static int ERROR_TYPE_PREPAREING_FILTER = 2;
    public final static int ERROR_TYPE_PLAYBACK = 3;
    public final static int ERROR_TYPE_SAVE = 4;

    protected String videoPath;
    /**
     * Set only by a preview-mode prepareSource, from the non-negative value returned by
     * nativeSetVideoPath.
     */
    protected int duration;

    private PlaybackRenderer renderer;
    /**
     * surfaceReady is set by startPreview and cleared when the GL surface is destroyed;
     * sourceReady becomes true only at the end of a fully successful prepareSource; saving is true
     * while SaveTask's background step runs.
     */
    protected boolean surfaceReady, playbackRunning, playbackPending, sourceReady, saving, saveCancelled, pendingSave;
    protected boolean initializing, cleaningUp;
    private boolean mainVideoMuted;
    /**
     * Static, so it is shared by every editor instance: runMediaEdit sets it, and startPlayback
     * and releasePlayback clear it.
     */
    private static boolean mediaEditing;
    /**
     * The last filter index that setFilterIndex accepted; prepareSource reapplies it. It starts at
     * 0, so switchFilterId(0) returns false on a new editor without calling native code.
     */
    private int filterIndex = 0;

    /**
     * Guards the shared flags and carries the wait/notify handshake between cleanUp and
     * PrepareTask or SaveTask.
     */
    protected Object lock = new Object();
    protected FilterVideoEditorListener listener;
    protected VideoConfiguration videoConfig = new VideoConfiguration();
    protected AudioConfiguration audioConfig = new AudioConfiguration();
    /**
     * Keyed by path.hashCode(), so a new path is refused as a duplicate whenever its hash matches
     * an existing key.
     */
    protected SparseArray<MixAudioInfo> mixAudios = new SparseArray<MixAudioInfo>();

    /**
     * One shared instance, so the same Runnable that SaveTask posts can later be removed with
     * removeCallbacks.
     */
    Runnable progressChecker = new ProgressChecker(this);
    /**
     * Read only by loadFilters during onSurfaceCreated, so filters added later reach the native
     * side only after the surface is created again.
     */
    private ArrayList<FilterItem> filters = new ArrayList<FilterItem>();

    private static class FilterItem {
        public int filterId;
        public int resourceId;

        public FilterItem(int filterId, int resourceId) {
            this.filterId = filterId;
            this.resourceId = resourceId;
        }
    }

    /**
     * Stored parameters of one mix track, kept so the track can be sent to native code again after
     * clearMixAudios or a new prepareSource. The public addMixAudio always records trim and delay
     * as 0.
     */
    private static class MixAudioInfo {
        private int trimStart;
        private int trimEnd;
        private int startTime;
        private int endTime;
        private String path;
        private float volume;
        private int delay;

        public int getStartTime() {
            return startTime;
        }

        public int getEndTime() {
            return endTime;
        }

        public int getTrimStart() {
            return trimStart;
        }

        public int getTrimEnd() {
            return trimEnd;
        }

        public String getPath() {
            return path;
        }

        public float getVolume() {
            return volume;
        }

        public MixAudioInfo(int startP, int endP, int trimStartP, int trimEndP, int delayP, String pathP,
                float volumeP) {
            startTime = startP;
            endTime = endP;
            trimStart = trimStartP;
            trimEnd = trimEndP;
            delay = delayP;
            volume = volumeP;
            path = pathP;
        }

        /**
         * Two infos are equal only when all seven fields match; volume is compared with exact
         * float equality and path with the null-safe TextUtils.equals.
         */
        @Override
        public boolean equals(Object obj) {
            boolean eqaul = false;
            if (obj instanceof MixAudioInfo) {
                MixAudioInfo cInfo = (MixAudioInfo) obj;
                eqaul = (startTime == cInfo.startTime && endTime == cInfo.endTime && trimStart == cInfo.trimStart
                        && trimEnd == cInfo.trimEnd && delay == cInfo.delay && volume == cInfo.volume && TextUtils
                            .equals(path, cInfo.path));
            }
            return eqaul;
        }

    }

    /**
     * onFilterVideoSaving is polled every 500 ms by ProgressChecker with max 100, and returning
     * false cancels the save; error reports are posted to the UI thread.
     */
    public interface FilterVideoEditorListener {
        /**
         * 
         * @param errorType
         *            参考ERROR_TYPE_*
         */
        public void onFilterVideoSaveError(int errorType, int errCode, String msg);

        public void onFilterVideoSaveStart();

        /**
         * 
         * @return bContinue 是否继续
         */
        public boolean onFilterVideoSaving(int current, int max);

        /**
         * 
         * @param isRealEnd
         *            是否真正的刷新结束,如果false，则可能出错或者被取消
         * @param isCanceled
         *            如果结束时，是否取消了
         */
        public void onFilterVideoEnd(boolean isRealEnd, boolean isCanceled);

    }

    public FilterVideoEditor(Context context) {
        this(context, null);
    }

    public FilterVideoEditor(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 使用OpenGL ES 2.0
        setEGLContextClientVersion(2);
        // An RGB565 configuration with no alpha, depth or stencil; GLSurfaceView needs the config
        // chooser set before setRenderer, which is why the renderer is created afterwards.
        setEGLConfigChooser(5, 6, 5, 0, 0, 0);

        renderer = new PlaybackRenderer();

        setRenderer(renderer);
    }

    /**
     * Refuses to run while a save or a preparation is in progress. If the surface is not ready
     * yet, only the path is stored, and startPreview calls this method again once the renderer
     * reaches its preview step.
     */
    public void setVideoPath(String path) throws FilterVideoEditorException {
        if (isSaving()) {
            throw new FilterVideoEditorException("保存尚未完成！", null);
        }
        if (initializing)
            throw new FilterVideoEditorException("正在初始视频...", null);
        // Playback is reset only when a source is already prepared; otherwise the playback flags
        // are left unchanged.
        if (sourceReady) {
            if (playbackRunning || playbackPending) {
                onPlaybackReset();
                playbackPending = false;
                playbackRunning = false;
            }
        }

        File sourceFile = new File(path);
        if (!sourceFile.exists())
            throw new FilterVideoEditorException("视频文件未找到！", null);

        videoPath = path;
        // initializing is raised under lock before the task is queued, so a cleanUp that starts
        // immediately afterwards already sees it and waits for PrepareTask's notify.
        if (surfaceReady) {
            synchronized (lock) {
                initializing = true;
                sourceReady = false;
            }
            ThreadPoolUtils.execute(new PrepareTask(this));
        }
    }

    /**
     * Re-runs setVideoPath with the stored path, so the same busy and file-exists checks apply.
     */
    public void reload() throws FilterVideoEditorException {
        this.setVideoPath(videoPath);
    }

    public void clearAllMixAudio() throws FilterVideoEditorException {
        if (initializing)
            throw new FilterVideoEditorException("正在初始视频...", null);

        if (playbackPending || playbackRunning)
            throw new FilterVideoEditorException("播放进行中...", null);
        // Clears both the Java record and the native list, so a later prepareSource re-adds
        // nothing.
        mixAudios.clear();
        clearMixAudios();
    }

    /**
     * With a prepared source the track is registered natively at once, and a native result of 0 or
     * less throws before anything is recorded; without one, the track is only recorded and
     * prepareSource adds it later.
     */
    public void addMixAudio(String path, int startTime, int endTime, float volume)
            throws FilterVideoEditorException {
        if (initializing)
            throw new FilterVideoEditorException("正在初始视频...", null);

        if (playbackPending || playbackRunning)
            throw new FilterVideoEditorException("播放进行中...", null);

        if (mixAudios.indexOfKey(path.hashCode()) >= 0) {
            throw new FilterVideoEditorException("该配乐已添加!", null);
        }

        int reslut;
        if (sourceReady) {
            reslut = addMixAudio(path, 0, 0, startTime, endTime, volume);
            if (reslut <= 0) {
                throw new FilterVideoEditorException("添加配乐失败，result = " + reslut, null);
            }
        }
        mixAudios.put(path.hashCode(), new MixAudioInfo(startTime, endTime, 0, 0, 0, path, volume));
    }

    /**
     * Updates the stored record in place, then rebuilds the whole native list from mixAudios. If
     * one re-add fails, the loop stops there, so later tracks stay recorded but are not in the
     * native list.
     */
    public void changeMixAudio(String path, int startTime, int endTime, float volume)
            throws FilterVideoEditorException {
        if (initializing)
            throw new FilterVideoEditorException("正在初始视频...", null);

        if (playbackPending || playbackRunning)
            throw new FilterVideoEditorException("播放进行中...", null);
        if (mixAudios.indexOfKey(path.hashCode()) < 0) {
            throw new FilterVideoEditorException("该配乐不存在!", null);
        }

        final MixAudioInfo audioInfo = mixAudios.get(path.hashCode());
        audioInfo.volume = volume;
        audioInfo.startTime = startTime;
        audioInfo.endTime = endTime;

        clearMixAudios();

        for (int i = 0; i < mixAudios.size(); i++) {
            MixAudioInfo info = mixAudios.valueAt(i);
            int reslut = addMixAudio(info.getPath(), info.getTrimStart(), info.getTrimEnd(),
                    info.getStartTime(), info.getEndTime(), info.getVolume());
            if (reslut <= 0) {
                throw new FilterVideoEditorException("配乐修改失败，返回值:" + reslut, null);
            }
        }
    }

    public void muteMainVideo(boolean mute) throws FilterVideoEditorException {
        if (initializing)
            throw new FilterVideoEditorException("正在初始视频...", null);

        if (playbackPending || playbackRunning)
            throw new FilterVideoEditorException("播放进行中...", null);

        setMuteMainVideo(mute);
        // Remembered so that every prepareSource reapplies the mute state.
        this.mainVideoMuted = mute;
    }

    public void clearAllFilter() {
        filters.clear();
    }

    public void addFilter(int id, int resourceId) {
        filters.add(new FilterItem(id, resourceId));
    }

    /**
     * Returns true only when the id differs from the current one and the native side accepts it.
     * For example, with filterIndex 0, switchFilterId(2) with success stores 2, requests one frame
     * and returns true; calling switchFilterId(2) again returns false with no native call.
     */
    public boolean switchFilterId(int id) {
        boolean ret = false;
        if (this.filterIndex != id) {
            if (setFilterIndex(id)) {
                this.filterIndex = id;
                // Once the renderer has reached state 4 it draws only on request, so this request
                // is what shows the new filter.
                this.requestRender();
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Requires a prepared source, because SaveTask prepares it again in save mode using the same
     * path and mix settings.
     */
    public void saveVideo(String path, EditorParam param, FilterVideoEditorListener l)
            throws FilterVideoEditorException {
        if (!sourceReady)
            throw new FilterVideoEditorException("源视频未就绪！", null);
        if (sourceReady) {
            if (playbackRunning || playbackPending) {
                onPlaybackReset();
                playbackPending = false;
                playbackRunning = false;
            }
        }

        listener = l;
        // Cleared before the task starts, so a cancel left over from an earlier save does not end
        // this one.
        saveCancelled = false;

        SaveTask task = new SaveTask(this, param, path);
        ThreadPoolUtils.execute(task);
    }

    /**
     * API level 16 is Jelly Bean; the hardware codec flags are applied only from this level on.
     */
    protected boolean isJellyBeanOrLater() {
        return (Build.VERSION.SDK_INT >= 16);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A save running when the view pauses is cancelled through saveCancelled, which
        // ProgressChecker acts on.
        if (saving) {
            cancelSave();
        }
    }

    public void cancelSave() {
        synchronized (lock) {
            saveCancelled = true;
        }
    }

    /**
     * Tears down in order: it guards against re-entry, drops the renderer and listener, waits for
     * any preparation in progress, stops playback, stops a running save and waits up to 5 s for
     * SaveTask to notify, then releases native playback.
     */
    public void cleanUp() {
        synchronized (lock) {
            if (cleaningUp)
                return;
            cleaningUp = true;
        }

        // With renderer null, a preparation still in flight skips filters, mix audios and
        // onPrepared2, and refreshRender does nothing; with listener null, no further callbacks
        // are delivered.
        renderer = null;
        listener = null;

        synchronized (lock) {
            // 等待初始结束
            if (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        boolean needStop = false;
        synchronized (lock) {
            needStop = (playbackRunning || playbackPending);
        }
        if (needStop) {
            // 停止播放
            stopPlayback();
        }

        synchronized (lock) {
            playbackRunning = playbackPending = false;
        }

        if (isSaving()) {
            stopMediaEdit();

            synchronized (lock) {
                try {
                    // The timeout lets cleanUp go on to releasePlayback even if SaveTask's
                    // notifyAll never arrives.
                    lock.wait(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // 释放资源
        releasePlayback();

        synchronized (lock) {
            cleaningUp = false;
        }
    }

    /**
     * Returns the app's internal files directory, or null when the view has no context.
     */
    public String onGetFileDir() {
        String path = null;
        Context context = getContext();
        if (context != null) {
            path = context.getFilesDir().getAbsolutePath();
        }
        return path;
    }

    protected boolean isSaving() {
        synchronized (lock) {
            return saving;
        }
    }

    /**
     * Called by PrepareTask with null param for preview and by SaveTask with param while saving is
     * true. It returns nativeSetVideoPath's value, which is negative when the video cannot be
     * opened; a filter failure returns that non-negative value, and a mix-track failure returns
     * addMixAudio's result, which is 0 or less. initializing is cleared on every path.
     */
    protected int prepareSource(EditorParam param) {
        resetMediaObjects();

        // Hardware codec flags apply only in save mode, from API 16 on, and only when param is
        // given.
        if (isSaving() && isJellyBeanOrLater() && param != null) {
            if (param.bEnableHWDecoder)
                setEnableHWDecoder();
            if (param.bEnableHWEncoder)
                setEnableHWEncoder();
        }

        int val = nativeSetVideoPath(videoPath, isSaving(), videoConfig.getConfiguration(),
                audioConfig.getConfiguration());
        if (val < 0) {
            onPlaybackError(ERROR_TYPE_PREPAREING, val, "视频无效！");
            synchronized (lock) {
                initializing = false;
                sourceReady = false;
            }
        } else {
            // In save mode the returned value is not stored, so duration keeps the preview value.
            if (!isSaving()) {
                duration = val;
            }

            // renderer is null only after cleanUp, so a preparation that ends during teardown
            // skips filter setup.
            if (renderer != null) {
                if (!setFilterIndex(filterIndex)) {
                    onPlaybackError(ERROR_TYPE_PREPAREING_FILTER, 0, "初始滤镜出错！");
                    synchronized (lock) {
                        initializing = false;
                        sourceReady = false;
                    }
                    return val;
                }
            }

            setMuteMainVideo(mainVideoMuted);

            if (renderer != null) {
                for (int i = 0; i < mixAudios.size(); i++) {
                    MixAudioInfo info = mixAudios.valueAt(i);
                    val = addMixAudio(info.getPath(), info.getTrimStart(), info.getTrimEnd(),
                            info.getStartTime(), info.getEndTime(), info.getVolume());
                    if (val <= 0) {
                        onPlaybackError(ERROR_TYPE_PREPAREING_AUDIO, val,
                                "添加配乐出错！" + info.getPath());
                        synchronized (lock) {
                            initializing = false;
                            sourceReady = false;
                        }
                        return val;
                    }
                }
            }

            synchronized (lock) {
                initializing = false;
                sourceReady = true;
            }

            // onPrepared2 is a hook that subclasses may override; it runs only after a
            // preview-mode prepare.
            if (!isSaving()) {
                if (renderer != null) {
                    onPrepared2();
                }
            }
        }
        return val;
    }

    protected void onPrepared2() {

    }

    /**
     * Reports errors only while a save is running and a listener is set; preview failures only
     * change the flags. The listener is read again inside the posted Runnable because cleanUp may
     * null it before the Runnable runs.
     */
    protected void onPlaybackError(final int errorType, final int errCode, final String msg) {
        if (isSaving() && listener != null) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    FilterVideoEditorListener l = listener;
                    if (l != null) {
                        l.onFilterVideoSaveError(errorType, errCode, msg);
                    }
                }
            });
        }
    }

    protected void onPlaybackReset() {
    }

    protected void refreshRender() {
        if (renderer != null)
            renderer.updateRenderMode();
    }

    /**
     * A state machine driven by draw calls: 0 means no surface, 1 created, 2 waiting for a size, 3
     * preview started, and 4 ready to render. For example, after onSurfaceCreated the first draw
     * moves to 2, the next draw with a nonzero size calls startPreview and moves to 3, the third
     * calls setPlaybackViewReady and moves to 4, and later draws render frames.
     */
    private class PlaybackRenderer implements Renderer {
        private int state = 0;
        protected int viewWidth = 0, viewHeight = 0;

        /**
         * Only a renderer past state 3 is pulled back to 3 and switched to continuous rendering,
         * so the next draw calls setPlaybackViewReady again before returning to state 4.
         */
        private void updateRenderMode() {
            if (state >= 3) {
                state = 3;
                setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            }
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            state = 1;

            nativeInitPlayback(FilterVideoEditor.this);
            // 加载滤镜
            loadFilters();

            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            viewWidth = width;
            viewHeight = height;

            // Falls back to state 2 at most, so the next draw sends the new size and calls
            // startPreview again; state 1 is left unchanged.
            if (state > 2)
                state = 2;

            setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            switch (state) {
                case 1:
                    state = 2;
                    break;
                case 2:
                    if (viewWidth != 0 && viewHeight != 0) {
                        setPlaybackViewRange(viewWidth, viewHeight);
                        startPreview();
                        state = 3;
                    }
                    break;
                case 3:
                    state = 4;
                    setPlaybackViewReady();
                    break;
                case 4:
                    // After the first frame in state 4, rendering waits for requestRender calls
                    // such as the one in switchFilterId.
                    setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
                    renderPlaybackVideoFrame(isSaving());
                    break;
            }
        }

        @Override
        public void onSurfaceDestroyed(GL10 gl) {
            // Clearing surfaceReady means a later setVideoPath only stores the path until
            // startPreview runs again; exceptions from native cleanup are swallowed.
            state = 0;

            try {
                surfaceReady = false;
                onPlaybackCleanup();
            } catch (Exception e) {

            }
        }

    }

    protected static native void nativeInitPlayback(Object editor);

    protected static native int getPlaybackCurrentPosition();

    protected static native int getPlaybackDuration();

    protected static native int getMediaEditProgress();

    protected static native int getPlaybackVideoTextureId(int texture, boolean isEncoding);

    protected static native void setPlaybackViewReady();

    protected static native void setPlaybackViewRange(int w, int h);

    protected static native int seekPlayback(int pos);

    protected static native void pausePlayback();

    protected static native void onPlaybackCleanup();

    protected static native int preparePlayback(int width, int height);

    protected static native void renderPlaybackVideoFrame(boolean isEncoding);

    protected static native boolean initilizeFilter(int id, byte[] bytes);

    protected static native boolean resetMediaObjects();

    protected static native void setDebuggable(boolean value, String savePath);

    protected static native void stopPlayback();

    protected static boolean isMediaEditing() {
        return mediaEditing;
    }

    private static native int nativeSetVideoPath(String path, boolean isMediaEditor, int[] video,
            int[] audio);

    private static native void nativeReleasePlayback();

    protected static void startPlayback() {
        mediaEditing = false;
        nativeStartPlayback();
    }

    private static native void nativeStartPlayback();

    private static void releasePlayback() {
        nativeReleasePlayback();
        mediaEditing = false;

    }

    static native int stopMediaEdit();

    /**
     * 保存滤镜视频到指定文件
     * 
     * @return 小于等于0失败
     */
    int runMediaEdit(String strDstFile) {
        // Set before the native call, so isMediaEditing is already true while the edit runs.
        mediaEditing = true;
        return nativeMediaEditAndSave(strDstFile);
    }

    static native int setMediaEditAndSaveParams(int nEncWidth, int nEncHeight, int nEncBitrate,
            int nFps);

    private static native int nativeMediaEditAndSave(String strDstFile);

    private static native int setMuteMainVideo(boolean mute);

    private static native int setEnableHWEncoder();

    private static native int setEnableHWDecoder();

    private static native boolean setFilterIndex(int index);

    private static native int clearMixAudios();

    private static native int addMixAudio(String strPath, int start, int end, int delay, int channels,
            float volume);

    /**
     * Runs on the GL thread from onSurfaceCreated, after nativeInitPlayback.
     */
    protected void loadFilters() {
        for (FilterItem item : filters) {
            loadFilter(item.filterId, item.resourceId);
        }
    }

    /**
     * Reads the raw resource into a buffer sized by available() and passes it to initilizeFilter;
     * a failure is logged or printed and does not stop the loop in loadFilters.
     */
    private void loadFilter(int id, int resourceId) {
        try {
            InputStream is = getResources().openRawResource(resourceId);
            int len = is.available();
            byte[] bytes = new byte[len];
            is.read(bytes);
            is.close();
            if (!initilizeFilter(id, bytes)) {
                Log.e("FilterVideoEditor",
                        String.format("initilizeFilter failed, id:%d,resource id:%d", id, resourceId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from the GL thread at the renderer's preview step; if a path was stored before the
     * surface was ready, preparation starts now.
     */
    protected void startPreview() {
        surfaceReady = true;

        if (!sourceReady) {
            if (!TextUtils.isEmpty(videoPath)) {
                try {
                    setVideoPath(videoPath);
                } catch (FilterVideoEditorException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
