/*
 * Wraps a native media engine that plays back and exports a list of video, image and audio
 * objects. addMedia records each object in a MediaList keyed by id and then passes it to native
 * code. prepare or prepareAsync computes an output size from the objects' aspect ratios, has each
 * object prepare for that size, and hands the size to native code. Native code calls back through
 * postEventFromNative. Image decode and media probe requests are answered at once on the calling
 * thread, and other events are queued to an EventHandler on a looper thread, which passes them to
 * the registered listeners. A save holds a wake lock, or a screen-off receiver that cancels it,
 * until the save-end event, and polls progress every 100 ms in the meantime.
 */
package com.rd.xpk.editor;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.util.Log;
import android.util.SparseArray;

import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.BlendVideoObject;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaInfo;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.MediaObjectGroup;
import com.rd.xpk.editor.modal.NativeInfoBuffer;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpk.editor.util.DeviceUtils;
import com.rd.xpk.editor.util.NativeLibLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Native-backed editor that previews and saves a list of media objects.
 */
public final class EnhanceVideoEditor {
    /**
     * Loads the native libraries.
     */
    static {
        // Runs once when the class is initialised, so the libraries are loaded before any native
        // method of this class can be called.
        NativeLibLoader.load();
    }

    /**
     * The size of media output
     */
    public static class Size {
        /**
         * Output width
         */
        public int width = 0;
        /**
         * Output height
         */
        public int height = 0;

        /**
         * Plain mutable holder; computeOutputSize fills its fields in place when one is passed to
         * it.
         */
        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public boolean equals(Object o) {
            boolean r = false;
            if (o instanceof Size) {
                Size s = (Size) o;
                r = (width == s.width && height == s.height);
            }
            return r;
        }

        @Override
        public int hashCode() {
            // Equal sizes give equal hashes, as equals compares both fields; for example 640x360
            // hashes to 640*32713+360 = 20936680.
            return width * 32713 + height;
        }
    }


    /**
     * A callback interface for listen the video start
     */
    public interface StartListener {
        /**
         *
         * @param editor Callback to let the user know that EnhanceVideoEditor can start play
         */
        void onStart(EnhanceVideoEditor editor);
    }

    /**
     * A callback interface for listen player prepared status
     *
     */
    public interface FinishListener {
        /**
         * Callback to let the user know that EnhanceVideoEditor has played to the end
         *
         * @param editor
         */
        void onFinish(EnhanceVideoEditor editor);
    }

    /**
     * A callback interface for listen player is error state
     *
     */
    public interface ErrorListener {
        /**
         * Called when the native side reports an error.
         *
         * @param editor
         * @param what error type
         * @param extra error code
         */
        boolean onError(EnhanceVideoEditor editor, int what, int extra);
    }

    /**
     * A callback interface for listen state of player
     */
    public interface StateListener {
        /**
         * Callback to inform caller of player state change
         *
         * @param editor
         * @param id Object call player stat change
         * @param state State changed
         * @param obj State data
         */
        boolean onStateChanged(EnhanceVideoEditor editor, int id, int state, Object obj);
    }

    /**
     * A callback interface for listen Screen size of player change
     */
    public interface SizeListener {
        /**
         * Callback to inform caller of video size changed
         *
         * @param editor
         * @param width video frame width
         * @param height video frame height
         */
        void onSizeChanged(EnhanceVideoEditor editor, int width, int height);
    }

    /**
     * A callback interface for listen states of save
     */
    public interface OnSaveListener {
        /**
         * Saving of the EnhanceVideoEditor output file has begun.
         *
         * @param editor
         */
        void onSaveStart(EnhanceVideoEditor editor);

        /**
         * Saving of the EnhanceVideoEditor output file has ended.
         *
         * @param editor
         * @param result Result of EnhanceVideoEditor output
         */
        void onSaveEnd(EnhanceVideoEditor editor, int result);

        /**
         * Callback to inform caller of save progress
         *
         * @param editor
         * @param percent Progress value
         * @param total Progress scale
         */
        void onSaveProgress(EnhanceVideoEditor editor, int percent, int total);
    }

    /**
     * Running result of the aspect scan in computeOutputSize. count is the number of video or
     * image objects seen. ratio is their common ratio, where 0 means none seen yet and 1 means
     * square or mixed orientations.
     */
    private static class AspectState {
        public AspectState() {
        }

        public int count = 0;

        public float ratio = 0;
    }

    private native static final void native_init(boolean debug, String logPath, String[] dirs, Object otherObj);

    private native static int native_getSnapshot(String file_name, Bitmap bitmap, int msec, boolean like_thumb);

    private native static int native_getMediaInfo(String file, int[] infos, int[] nativeInfo);

    private final native void native_finalize();

    private native int native_getCurrentPosition();

    private native int native_getDuration();

    private native int native_prepare(int width, int height, int fps, boolean audio);

    private native void native_prepareAsync(int width, int height, int fps, boolean audio);

    private native int native_setSaveParam(int[] mInfo, int[] nIInfo, double fRatio, boolean forceToStereo);

    private native int native_save(String fileName, double availableSpaceMB);

    private native int native_cancelSave();

    private native int native_addDataSource(MediaObject item);

    private native int native_getSnapshot(int type, int time, Bitmap snapShot);

    private native int native_addAudioSource(MediaObject item, boolean loop);


    private native int native_setAutoRepeat(boolean reapeat);

    private native void native_setRenderer(SurfaceRenderer surface);

    private native boolean native_isPlaying();

    private native void native_pause();

    private native void native_stop();

    private native void native_start();

    private native int native_initilizeFilter(byte[] data);

    private final native void native_setup(Object weakThis, Object AssManger);
    /**
     * Releases the native context
     */
    private native void native_release();
    /**
     * Seeks to a position
     */
    private native void native_seekTo(int position);
    /**
     * reset JNI
     */
    private native void native_reset();
    /**
     * Current saving progress
     */
    private native int native_getSavingProgress();

    /**
     * Delivers native events on a looper thread; when it is null, postEventFromNative drops every
     * event it would have queued.
     */
    private EventHandler eventHandler;

    private ErrorListener errorListener;

    private StartListener startListener;

    private StateListener stateListener;

    private FinishListener preparedListener;

    private SizeListener infoListener;

    private OnSaveListener saveListener;

    private Context context;

    private MediaList mediaList;

    private boolean snapshotEnabled = false;

    /**
     * Last bitmap decoded for native code by decodeScaledBitmap; it is recycled before the next
     * decode and on release or finalize.
     */
    private Bitmap snapshotBitmap;

    /**
     * Held only while a save runs; the handler releases it when it sees the save-end event.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Registered only when the wake lock could not be acquired, and unregistered by the handler on
     * save end.
     */
    private BroadcastReceiver screenOffReceiver =
            new ScreenOffReceiver(this);

    /**
     * Shared by getScaledBounds and decodeScaledBitmap, both synchronized on this editor, because
     * each call rewrites its fields.
     */
    private BitmapFactory.Options decodeOptions =
            new BitmapFactory.Options();

    /**
     * The same object is returned by every getScaledBounds call, so each call overwrites the
     * previous result.
     */
    private Rect thumbRect = new Rect();

    /**
     * Filled by readMediaInfo for native probe requests; its array is what native code receives.
     */
    private MediaInfo mediaInfo = new MediaInfo();

    private int streamType = AudioManager.STREAM_MUSIC;

    private boolean muted;

    private float volume;

    /**
     * Frame rate passed to native_prepare; only setAudioOptions changes it.
     */
    private int fps = 15;

    /**
     * Output size from the last updateLayout; also the fallback target for image decodes requested
     * with non-positive dimensions.
     */
    private int videoWidth = 640;

    private int videoHeight = 360;

    /**
     * Long side used by computeOutputSize; setTargetWidth never lets it fall below 640.
     */
    private int targetWidth = 640;

    /**
     * Ratio chosen by the last updateLayout, passed on to native_setSaveParam.
     */
    private double aspectRatio;

    /**
     * Pointer of native
     */
    private long m_lNativeContext;
    /**
     * Initializes the native library
     */
    public static void init(Context context, String adb_path,
                            String svg_cache_path, String skeleton_path, String system_font_uri) {

        // The svg cache entry is prefixed with the package name and a dash, so each app gets its
        // own cache name.
        String nativeFlags[] = {
                adb_path, skeleton_path, context.getPackageName() + "-" + svg_cache_path, DeviceUtils.getDeviceName(context), system_font_uri};

        // Process-wide setup, separate from the per-instance native_setup done by each
        // constructor; ExSurfaceTexture's native side is initialised right after.
        native_init(DeviceUtils.isDebuggable(), DeviceUtils.getLogPath(), nativeFlags, context.getAssets());

        ExSurfaceTexture.native_init();
    }

    /**
     * Constructor
     */
    public EnhanceVideoEditor(Context context) {
        this.context = context;
        this.mediaList  = new MediaList();
        // Runs after the list exists, so the handler and the weak reference given to native code
        // point at a complete editor.
        this.setupNative();
    }

    /**
     * Creates an empty media list that keeps objects unique by id.
     */
    public static List<MediaObject> createMediaList() {
        // Returns a MediaList, so the list rejects duplicate ids and gives new items a sort
        // weight; sortMediaList sorts only lists made here.
        return new MediaList();
    }

    /**
     * Sorts a media list created by {@link #createMediaList()} by sort weight.
     */
    public static void sortMediaList(List<MediaObject> list) {
        // Lists of other types, or with fewer than two items, are left as they are; a MediaList
        // serves as its own comparator.
        if (list.size() > 1 && list instanceof MediaList) {
            Collections.sort(list, (MediaList) list);
        }
    }

    /**
     * Compute Output size
     */
    public static float computeOutputSize(List<MediaObject> objects,
                                          float ratio, int targetWidth, Size size) {
        // A positive ratio is used as given; otherwise the ratio is derived from the video and
        // image objects, with groups scanned child by child.
        AspectState state = new AspectState();

        if (ratio <= 0.0f) {
            for (int i = 0; i < objects.size(); i++) {
                MediaObject item = objects.get(i);
                if (item instanceof MediaObjectGroup) {
                    MediaObjectGroup group = (MediaObjectGroup)item;
                    for (int j = 0; j < group.getCount(); j++) {
                        // A false return means the ratio collapsed to 1. It stops this group only,
                        // but every later visual object then also collapses to 1, so the result
                        // stays 1.
                        if (!updateAspectState(group.getChild(j), state)) {
                            break;
                        }
                    }
                } else {
                    if (!updateAspectState(item, state)) {
                        break;
                    }
                }
            }

            // With several objects of one orientation, the exact ratio gives way to a standard
            // one: all-landscape becomes 16:9 and all-portrait 9:16. A single object keeps its own
            // ratio.
            if (state.count > 1) {
                if (state.ratio == 1) {
                    // square or mixed orientations keep 1:1
                } else if (state.ratio > 1) {
                    state.ratio = 16.0f / 9;
                } else {
                    state.ratio = 9.0f / 16;
                }
            }
        } else {
            state.ratio = ratio;
        }

        // Worked cases for targetWidth 640: 16:9 gives h=360, which is even and kept; 4:3 gives
        // 480, a multiple of 16; 3:2 gives 426, rounded up to 432; 9:16 gives width 360, rounded
        // up to 368, with height 640.
        int h = 0;
        int outWidth = targetWidth;
        if (state.ratio >= 1) { // square or landscape
            h = (int)(targetWidth / state.ratio);

            // Exact float equality, so only a ratio that is exactly 16f/9 takes the even rounding;
            // 1.78, for example, is rounded to a multiple of 16.
            if (state.ratio == 16f / 9) {
                if (h % 2 != 0) { // ensure the height of 16:9 output is even
                    h = h + (2 - h % 2);
                }
            } else {
                if (h % 16 != 0) { // ensure the height of other outputs is divisible by 16
                    h = h + (16 - h % 16);
                }
            }
        } else { // portrait
            // With no video or image at all the ratio stays 0 and lands here, giving width 0 and
            // height targetWidth.
            outWidth = (int)(targetWidth * state.ratio);
            if (outWidth % 16 != 0) {
                outWidth = outWidth + (16 - outWidth % 16);
            }
            h = targetWidth;
        }

        // size may be null when only the ratio is wanted.
        if (size != null) {
            size.width = outWidth;
            size.height = h;
        }

        return state.ratio;
    }

    public static float computeOutputSize(List<MediaObject> objects, float ratio, Size size) {
        // Same computation with a target width of 640.
        return computeOutputSize(objects, ratio, 640, size);
    }

    /**
     * Reads duration, size, rotation and audio flag; returns -1 on failure.
     */
    private static synchronized int extractMediaInfo(String filename, MediaInfo info)
            throws IOException {
        // Synchronized on the class, so probes from every editor and from getMediaInfo run one at
        // a time.
        final int PROP_VIDEO_ROTATION = 24;
        final int PROP_VIDEO_WIDTH = 18;
        final int PROP_VIDEO_HEIGHT = 19;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filename);
            if (info != null) {
                info.setRotation(Integer.parseInt(retriever.extractMetadata(PROP_VIDEO_ROTATION)));
                // With a 90 or 270 degree rotation, width and height are read swapped, so info
                // holds the displayed size: a 1920x1080 stream rotated 90 is stored as 1080x1920.
                boolean twisted = info.getRotation() % 180 != 0;
                int width = Integer.parseInt(retriever.extractMetadata(
                        twisted ? PROP_VIDEO_HEIGHT : PROP_VIDEO_WIDTH));
                int height = Integer.parseInt(retriever.extractMetadata(
                        !twisted ? PROP_VIDEO_HEIGHT : PROP_VIDEO_WIDTH));
                info.setAudioFlag("yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)));
                info.setSize(width, height);
            }

            // duration
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {

        } finally {
            retriever.release();
        }
        // Reached when any metadata value is missing or unparsable, since parseInt throws on null;
        // callers treat -1 as failure.
        return -1;
    }

    /**
     * 获取媒体库信息
     */
    public static int getMediaInfo(String file, MediaInfo info, NativeInfoBuffer inInfoBuffer) {
        int dur = 0;
        try {
            dur = extractMediaInfo(file, info);
            // The platform retriever is tried first, and native probing runs only when it returns
            // -1. The native call needs real arrays, so a missing info or buffer is replaced by a
            // throwaway one.
            if (dur == -1) {
                if (info == null) {
                    info = new MediaInfo();
                }
                if (inInfoBuffer == null) {
                    inInfoBuffer = new NativeInfoBuffer();
                }
                dur = native_getMediaInfo(file, info.getInfoArray(), inInfoBuffer.getBuffer());
            }
            if (info != null) {
                // 20 minutes
                info.setTimeout(20 * 60 * 1000);
            }
        } catch (Exception e) {
            // Any exception on either path yields a duration of 0.
            dur = 0;
        }
        return dur;
    }

    /**
     * Takes a snapshot of a media file into the given bitmap.
     */
    public static boolean getSnapshot(String file, Bitmap bitmap, int time, boolean likeThumb) {
        // Only a negative native result counts as failure.
        return native_getSnapshot(file, bitmap, time, likeThumb) >= 0;
    }

    /**
     * Save function
     */
    private int doSave(String audioFile, MediaInfo videoInfo, NativeInfoBuffer nativeInfoBuffer, OnSaveListener listener,
                       float fps, boolean forceToStereo) {

        if (videoInfo == null) {
            videoInfo = new MediaInfo();
        }

        // set output video size
        setTargetWidth(Math.max(videoInfo.getWidth(), videoInfo.getHeight()));
        // reset output video file internal parameter
        updateLayout(fps);
        // recover video width and height to output video file internal parameter
        videoInfo.setSize(videoWidth, videoHeight);

        int[] infoBuffer = null;
        if (nativeInfoBuffer != null) {
            infoBuffer = nativeInfoBuffer.getBuffer();
        }
        // set native output video file parameters
        if (native_setSaveParam(videoInfo.getInfoArray(), infoBuffer, aspectRatio, forceToStereo) <= 0) {
            // Failure returns before the listener is stored and before any wake lock exists, so
            // there is no save state to undo.
            return -1;
        }
        // Stored before native_save starts, so save events posted from then on reach it.
        saveListener = listener;

        // keep the CPU awake while saving; without a wake lock, cancel the save on screen off
        PowerManager powerManager = (PowerManager)getContext().getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VideoEditorSave");
        try {
            wakeLock.acquire();
        } catch (Exception e) {
            wakeLock = null;
            // The save-end event unregisters this receiver; if the wake lock was acquired, the
            // same event releases the lock instead.
            getContext().registerReceiver(screenOffReceiver,
                    new IntentFilter(Intent.ACTION_SCREEN_OFF));
        }
        // start native save with the available space in MB
        return native_save(audioFile, getAvailableSpace(audioFile));
    }

    /**
     * Available space in MB on the volume of the given path
     */
    private double getAvailableSpace(String path) {
        // A missing path or a file path is measured on its parent directory; a missing parent
        // falls back to /sdcard.
        File file = new File(path);
        if (!file.exists() || file.isFile()) {
            file = file.getParentFile();
        }
        if (!file.exists()) {
            file = new File("/sdcard");
        }
        StatFs stat = new StatFs(file.getAbsolutePath());
        // Four blocks are held back before bytes are converted to MB: 1000 free blocks of 4096
        // bytes give 4096*996/1048576, about 3.89 MB. The long getters are used only where
        // DeviceUtils reports them available.
        return (double) (DeviceUtils.hasLongBlockCount() ? stat.getBlockSizeLong() : stat.getBlockSize())
                * ((DeviceUtils.hasLongBlockCount() ? stat.getAvailableBlocksLong() : stat.getAvailableBlocks()) - 4L) / 1024.0 / 1024.0;
    }

    /**
     * Creates the event handler and the native context.
     */
    private void setupNative() {
        // Read the playback thread.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            // Events go to the constructing thread's looper when that thread has one, otherwise to
            // the main thread.
            eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else {
            // With no handler, decode and probe requests are still answered, but all other events
            // are dropped.
            eventHandler = null;
        }
        // Get WeakReference object.
        native_setup(new WeakReference<EnhanceVideoEditor>(this), context.getAssets());
    }

    /**
     * Get the number of current playback frames
     */
    public int getCurrentPosition() {
        return native_getCurrentPosition();
    }
    /**
     * pause
     */
    public void pause() {
        native_pause();
    }

    /**
     * is playing
     */
    public boolean isPlaying() {
        return native_isPlaying();
    }

    /**
     * total duration
     */
    public int getDuration() {
        return native_getDuration();
    }


    /**
     * take a bitmap of video
     *
     * @param time millisecond
     * @param snapshot
     * @return whether or not we've got it
     */
    public boolean takeSnapshot(int time, Bitmap snapshot) {
        // Snapshot mode is switched on by a one-time native call with type 0. A success is
        // remembered; a failure is retried on the next call.
        if (!snapshotEnabled) {
            if (native_getSnapshot(0, 0, null) >= 0) {
                snapshotEnabled = true;
            }
        }

        if (snapshotEnabled) {
            Canvas canvas = new Canvas(snapshot);
            // Cleared to black first, so any area the native call leaves untouched comes out
            // black.
            canvas.drawColor(Color.BLACK);
            return native_getSnapshot(1, time, snapshot) >= 0;
        }

        return false;
    }

    /**
     * Set playback finished listener
     */
    public void setFinishListener(FinishListener preparedListener) {
        this.preparedListener = preparedListener;
    }
    /**
     * Set loading state change listener
     *
     * @param stateListener
     */
    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * Set an exception listener
     */
    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * Set the player to start playing
     */
    public void setStartListener(StartListener startListener) {
        this.startListener = startListener;
    }

    /**
     * Player resolution Change
     */
    public void setInfoListener(SizeListener infoListener) {
        this.infoListener = infoListener;
    }

    /**
     * Set the renderer of the native output
     */
    public void setRenderer(SurfaceRenderer renderer) {
        native_setRenderer(renderer);
    }

    /**
     * Add background audio
     */
    public boolean addAudio(AudioObject item, boolean looping) {
        // Only a result of exactly 0 counts as success here, unlike the >= 0 checks elsewhere.
        return native_addAudioSource(item, looping) == 0;
    }

    /**
     * Audio stream type of the playback (AudioManager.STREAM_*).
     */
    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    /**
     * Mute, volume (0 keeps the media's own) and the frame rate the next prepare uses.
     */
    public void setAudioOptions(boolean muted, float volume, int fps) {
        this.muted = muted;
        this.volume = volume;
        this.fps = fps;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Stops playing where it is, like pause.
     */
    public void stopPlayback() {
        native_pause();
    }

    /**
     * Takes the media at index out of the editor's list.
     */
    public boolean removeMedia(int index) {
        // Removing through MediaList keeps its id index in step, so the same id can be added again
        // later; no native call is made.
        if (index < 0 || index >= mediaList.size()) {
            return false;
        }
        mediaList.remove(index);
        return true;
    }

    /**
     * Puts a list that is about to be added item by item into play order (by sort weight).
     */
    static void setMediaList(MediaList list) {
        sortMediaList(list);
    }

    /**
     * Add media asset
     */
    public boolean addMedia(MediaObject item) {
        // An id already listed is refused before native code sees it, and native_addDataSource
        // runs only after the list accepted the object, so native code never gets a duplicate id
        // from here.
        if (item != null && mediaList.getById(item.getId()) == null
                && mediaList.addItem(item)) {
            native_addDataSource(item);
            return true;
        }
        return false;
    }

    /**
     * Get the output file resolution
     */
    public int getTargetWidth() {
        return targetWidth;
    }

    /**
     * Set the output width, at least 640
     */
    public void setTargetWidth(int width) {
        // For example, 480 becomes 640 and 1920 stays 1920.
        targetWidth = Math.max(width, 640);
    }

    /**
     * Return media asset
     */
    public MediaObject getMediaObject(int objectId) {
        return mediaList.getById(objectId);
    }



    void prepareAsync(boolean audioFallback, float outputAspectRatio, int fps) {
        // The size must be settled before native_prepareAsync, which receives it; the handler
        // later passes event 1, marked prepared, to the start listener.
        updateLayout(outputAspectRatio);
        native_prepareAsync(videoWidth, videoHeight, fps, audioFallback);
    }


    /**
     *
     * @param audioFallback
     * @return load status
     */
    public boolean prepare(boolean audioFallback) {
        // Lets the media decide the aspect ratio and uses the stored frame rate (15 by default).
        updateLayout(0);
        // Negative native results mean failure.
        return native_prepare(videoWidth, videoHeight, fps, audioFallback) >= 0;
    }

    /**
     * Save video
     */
    public int save(String outputFile, OnSaveListener listener) {
        // No caller info or native buffer is used, and stereo output is forced.
        return doSave(outputFile, null, null, listener, 0f, true);
    }


    /**
     * save media library
     */
    public int save(String outputFile, MediaInfo videoInfo, NativeInfoBuffer nativeInfoBuffer,
                    OnSaveListener listener, float outputAspectRatio) {
        // Stereo is not forced here, unlike the short overload.
        return doSave(outputFile, videoInfo, nativeInfoBuffer, listener, outputAspectRatio, false);
    }


    /**
     * cancel save
     */
    public boolean cancelSave() {
        // ScreenOffReceiver also calls this when no wake lock could be held during a save.
        return native_cancelSave() >= 0;
    }


    public void stop() {
        native_stop();
    }

    /**
     * Starts playback, rewinding first when at the end
     */
    public void start() {
        if (!isPlaying()) {
            // Within 100 ms of the end, playback restarts from 0: with duration 10000, position
            // 9950 rewinds, while 9800 resumes in place.
            if (getCurrentPosition() >= getDuration() - 100) {
                seekTo(0);
            }
        }
        native_start();
    }


    public boolean setImageDuration(int imageDuration) {
        // A negative duration changes nothing and returns false; a valid one applies only to
        // objects already in the list.
        if (imageDuration >= 0) {
            for (int i = 0; i < mediaList.size(); i++) {
                MediaObject media = mediaList.get(i);
                // Subtitle and blend objects are image objects too, but they keep their own
                // durations.
                if ((media instanceof ImageObject)
                        && !(media instanceof SubtitleEffectsObject)
                        && !(media instanceof BlendVideoObject)) {
                    ((ImageObject)media).setTotalDuration(imageDuration);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Garbage collection, free memory
     */
    @Override
    protected void finalize() {
        // native_finalize runs only while a native context pointer is still set.
        recycleSnapshot();
        if (m_lNativeContext != 0) {
            native_finalize();
        }
    }

    /**
     * Release pointer
     */
    public void release() {
        // The start, finish, error, state and save listeners are dropped first, so events still
        // queued find no listener.
        preparedListener = null;
        errorListener = null;
        stateListener = null;
        startListener = null;
        saveListener = null;
        if (m_lNativeContext != 0) {
            native_release();
        }

        recycleSnapshot();
    }

    /**
     * Clear the pointer
     */
    public void reset() {
        // Clearing the list also clears its id index, so the same objects can be added again
        // afterwards.
        mediaList.clear();
        native_reset();
    }

    /**
     * select playback of frames
     */
    public void seekTo(int msec) {
        // Clamped to [0, duration]: with duration 10000, -50 seeks to 0 and 12000 seeks to 10000.
        msec = Math.min(msec, getDuration());
        msec = Math.max(0, msec);
        native_seekTo(msec);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Recomputes the output size from the current list and the given ratio (0 or less derives it
     * from the media), stores it, and has every listed object prepare for that size.
     */
    private void updateLayout(float outputAspectRatio) {
        Size size = new Size(0, 0);
        aspectRatio = computeOutputSize(mediaList,
                outputAspectRatio, getTargetWidth(), size);
        videoWidth = size.width;
        videoHeight = size.height;
        for (int i = 0; i < mediaList.size(); i++) {
            MediaObject item = mediaList.get(i);
            item.prepare(videoWidth, videoHeight, this);
        }
    }

    /**
     * Answers native probe request 400 by filling the shared mediaInfo; returns null when the
     * retriever fails, with no native fallback.
     */
    private synchronized int[] readMediaInfo(String file) throws IOException {
        int dur = extractMediaInfo(file, mediaInfo);
        if (dur >= 0) {
            mediaInfo.setDuration(dur);
            mediaInfo.setTimeout(20 * 60 * 1000);
            return mediaInfo.getInfoArray();
        }
        return null;
    }

    /**
     * Answers native request 301 by reading only the image header; an unreadable file gives null.
     * The Rect holds the sampled size in left and top and the full size in right and bottom:
     * 4000x3000 with sample 4 gives 1000, 750, 4000, 3000.
     */
    private synchronized Rect getScaledBounds(String file, int targetWidth, int targetHeight) {
        Rect bounds = null;
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, decodeOptions);
        if (decodeOptions.outWidth > 0 && decodeOptions.outHeight > 0) {
            if (targetWidth <= 0 || targetHeight <= 0) {
                targetWidth = videoWidth;
                targetHeight = videoHeight;
            }
            int inSampleSize = DeviceUtils.calculateInSampleSize(decodeOptions, targetWidth, targetHeight);
            int right = decodeOptions.outWidth / inSampleSize;
            int bottom = decodeOptions.outHeight / inSampleSize;
            thumbRect.set(right, bottom, decodeOptions.outWidth, decodeOptions.outHeight);
            bounds = thumbRect;
        }
        return bounds;
    }

    /**
     * Answers native request 300. The previous bitmap is recycled first, so at most one decoded
     * bitmap is held; targets of 0 or less fall back to the current output size.
     */
    private synchronized Bitmap decodeScaledBitmap(int targetWidth, int targetHeight, String file) {
        recycleSnapshot();

        if (targetWidth <= 0 || targetHeight <= 0) {
            targetWidth = videoWidth;
            targetHeight = videoHeight;
        }
        // A bounds-only pass feeds calculateInSampleSize; inJustDecodeBounds is then reset for the
        // real decode, because the options object is shared.
        decodeOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, decodeOptions);
        int inSampleSize = DeviceUtils.calculateInSampleSize(decodeOptions, targetWidth, targetHeight);
        decodeOptions.inJustDecodeBounds = false;
        decodeOptions.inSampleSize = inSampleSize;

        // Null if the file cannot be decoded; native code receives that null.
        snapshotBitmap = BitmapFactory.decodeFile(file, decodeOptions);

        return snapshotBitmap;
    }


    public boolean setAutoRepeat(boolean repeat) {
        return native_setAutoRepeat(repeat) >=0;
    }


    private static Object postEventFromNative(Object ednRef, int msg, int arg1, int arg2, Object obj)
            throws IOException {
        // Native code holds only the weak reference from native_setup, so once the editor is
        // collected every event does nothing and returns null.
        EnhanceVideoEditor edn = (EnhanceVideoEditor) ((WeakReference)ednRef).get();
        if (edn == null) {
            return null;
        }

        // Codes 300, 301 and 400 are answered synchronously on the calling native thread with a
        // return value; every other code is queued to the handler and returns null.
        if (msg >= 300 && msg <= 301) {
            try {
                return msg == 300 ?
                        edn.decodeScaledBitmap(arg1, arg2, (String) obj) :
                        edn.getScaledBounds((String) obj, arg1, arg2);
            } catch (Exception e) {
                // A failed decode or bounds read is reported as null.
                return null;
            }
        } else if (400 == msg) {
            return edn.readMediaInfo((String) obj);
        } else if (edn.eventHandler != null) {
            Message m = edn.eventHandler.obtainMessage(msg, arg1, arg2, obj);
            edn.eventHandler.sendMessage(m);
        }
        return null;
    }


    /**
     * Picks the object type from the MIME type. Videos are probed for duration and size, audio for
     * duration only, and images by a header-only decode plus EXIF rotation, with duration 0. An
     * undecodable image or any other MIME type gives null.
     */
    public static MediaObject createMediaObject(String source) {

        int rotation = 0;
        int duration = 0;
        MediaObject mediaObject = null;

        String mimeType = DeviceUtils.getMimeType(source);

        if (mimeType.indexOf("video") >= 0) {

            MediaInfo info = new MediaInfo();
            duration = getMediaInfo(source, info, null);
            mediaObject = new VideoObject(source, duration, info.getWidth(), info.getHeight());

        } else if (mimeType.indexOf("audio") >= 0) {

            duration = getMediaInfo(source, null, null);
            mediaObject = new AudioObject(source, duration);

        } else if (mimeType.indexOf("image") >= 0) {

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source, decodeOptions);
            if (decodeOptions.outWidth > 0 && decodeOptions.outHeight > 0) {
                ImageObject imageObject = new ImageObject(source, duration, decodeOptions.outWidth, decodeOptions.outHeight);
                mediaObject = imageObject;

                try {
                    // If reading EXIF fails, the image object is still returned, only without a
                    // rotation being set.
                    ExifInterface exifInterface = new ExifInterface(source);
                    int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotation = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotation = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotation = 270;
                            break;
                        default:
                            break;
                    }
                    // EXIF orientations other than plain 90, 180 and 270 rotations, mirrored ones
                    // included, leave rotation at 0.
                    imageObject.setRotation(rotation);
                } catch (IOException e) {
                }
            }
        }
        return mediaObject;
    }

    /**
     * Only videos and plain images count. The first one sets the ratio. A later one collapses the
     * ratio to 1 and returns false if it is square, meets a square result, or has the other
     * orientation. For example, 16:9 then 4:3 stays 16:9 with count 2, while 16:9 then 9:16
     * becomes 1.
     */
    private static boolean updateAspectState(MediaObject item, AspectState state) {
        boolean needReply = item instanceof VideoObject
                || item instanceof ImageObject && !(item instanceof BlendVideoObject)
                && !(item instanceof SubtitleEffectsObject);
        if (needReply) {
            ImageObject media = (ImageObject)item;
            state.count++;
            if (state.ratio == 0) {
                state.ratio = media.getAspectRatio();
            } else {
                if (state.ratio == 1
                        || media.getAspectRatio() == 1
                        || state.ratio > 1 && media.getAspectRatio() < 1
                        || state.ratio < 1 && media.getAspectRatio() > 1) {
                    state.ratio = 1;
                    return false;
                }
            }
        }
        return true;
    }

    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {
        private EnhanceVideoEditor editor = null;

        public EventHandler(EnhanceVideoEditor edn, Looper looper) {
            super(looper);
            this.editor = edn;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the native context is cleared, pending events are logged and discarded.
            if (editor.m_lNativeContext == 0) {
                Log.w("EnhanceVideoEditor", "EnhanceVideoEditor went away with unhandled events");

            } else {
                switch (msg.what) {
                    case 0:
                        break;

                    case 1:
                        // prepared: the editor can start playing
                        if (startListener != null) {
                            startListener.onStart(editor);
                        }
                        break;

                    case 2:
                        // playback reached the end
                        if (preparedListener != null) {
                            preparedListener.onFinish(editor);
                        }
                        break;

                    case 5:
                        if (infoListener != null) {
                            // arg1 carries the width and arg2 the height.
                            infoListener.onSizeChanged(editor, msg.arg1, msg.arg2);
                        }
                        break;

                    // arg1 and arg2 are passed as the error type and code; the listener's return
                    // value is not used.
                    case 100:
                        Log.e("EnhanceVideoEditor", "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                        if (errorListener != null) {
                            errorListener.onError(editor, msg.arg1, msg.arg2);
                        }
                        break;

                    case 200: {
                        // 101 save started, 102 save ended, 103 progress poll; other values are state changes
                        if (msg.arg1 >= 101 && msg.arg1 <= 103) {
                            // Save-end cleanup runs before the listener check, so the wake lock or
                            // receiver is let go even with no save listener.
                            if (msg.arg1 == 102) {
                                if (wakeLock != null) {
                                    wakeLock.release();
                                    wakeLock = null;
                                } else {
                                    try {
                                        // Guarded because unregistering a receiver that is not
                                        // registered throws.
                                        getContext().unregisterReceiver(screenOffReceiver);
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            if (saveListener != null) {
                                switch (msg.arg1) {
                                    case 101:
                                        saveListener.onSaveStart(editor);
                                        // Starts the progress poll: a 103 message 100 ms later,
                                        // which re-posts itself until save end.
                                        sendMessageDelayed(obtainMessage(200, 103, 0), 100);
                                        break;

                                    case 102:
                                        saveListener.onSaveEnd(editor, msg.arg2);
                                        // Removing the pending 200 messages stops the progress
                                        // poll.
                                        removeMessages(200);
                                        break;

                                    case 103:
                                        saveListener.onSaveProgress(editor,
                                                editor.native_getSavingProgress(), 100);
                                        sendMessageDelayed(obtainMessage(200, 103, 0), 100);
                                        break;
                                }
                            }
                            break;
                        }
                        // Other arg1 values are state changes: arg1 is the id, arg2 the state and
                        // obj the data.
                        if (stateListener != null) {
                            stateListener.onStateChanged(editor, msg.arg1, msg.arg2, msg.obj);
                        }
                        break;
                    }
                    default:
                        Log.e("EnhanceVideoEditor", "Unknown message type " + msg.what);
                }
            }
        }
    }


    private void recycleSnapshot() {
        // Locks the same monitor as decodeScaledBitmap, so recycling and decoding do not
        // interleave.
        synchronized ( EnhanceVideoEditor.this) {
            if (snapshotBitmap != null) {
                snapshotBitmap.recycle();
                snapshotBitmap = null;
            }
        }
    }

    /**
     * ArrayList with a SparseArray index from id to object. The add, addAll, remove and clear
     * overrides keep the two in step, and the list also serves as a sort-weight comparator.
     */
    static class MediaList extends ArrayList<MediaObject> implements Comparator<MediaObject> {
        private SparseArray<MediaObject> mediaById = new SparseArray<MediaObject>();

        public MediaList() {
        }

        @Override
        public int compare(MediaObject object1, MediaObject object2) {
            return compareSortWeight(object1, object2);
        }

        /**
         * Ascending by sort weight; a null on either side compares as equal.
         */
        public int compareSortWeight(MediaObject object1, MediaObject object2) {
            int result = 0;
            if (object1 != null && object2 != null) {
                if (object1.getSortWeight() < object2.getSortWeight()) {
                    result = -1;
                } else if (object1.getSortWeight() > object2.getSortWeight()) {
                    result = 1;
                }
            }
            return result;
        }

        public MediaObject getById(int objectId) {
            return mediaById.get(objectId);
        }

        public void resetSortWeights() {
            for (MediaObject item: this) {
                item.resetSortWeight();
            }
        }

        /**
         * Positional insertion is refused with NoSuchMethodError, and add at an index goes through
         * here too.
         */
        public void insertItem(int location, MediaObject object) {
            throw new NoSuchMethodError();
        }

        /**
         * Refuses an id already indexed. An unset weight becomes the new size, so the first item
         * gets 1 and an item added to a list of two gets 3.
         */
        public boolean addItem(MediaObject object) {
            boolean result = false;
            if (mediaById.get(object.getId()) == null &&
                    super.add(object)) {
                mediaById.append(object.getId(), object);
                if (object.isSortWeightUnset()) {
                    object.setSortWeight(size());
                }
                result = true;
            }
            return result;
        }

        @Override
        public void add(int location, MediaObject object) {
            insertItem(location, object);
        }

        @Override
        public boolean add(MediaObject object) {
            return addItem(object);
        }

        @Override
        public boolean addAll(int location, Collection<? extends MediaObject> collection) {
            throw new NoSuchMethodError();
        }

        @Override
        public boolean addAll(Collection<? extends MediaObject > collection) {
            // Duplicates are filtered against the index, which is updated during the loop, so an
            // id repeated inside the collection is kept only once.
            ArrayList<MediaObject> newItems = new ArrayList<MediaObject>();
            for (MediaObject o: collection) {
                if (mediaById.get(o.getId()) == null) {
                    newItems.add(o);
                    mediaById.append(o.getId(), o);
                }
            }
            for (int i = 0; i < newItems.size(); i++) {
                MediaObject object = newItems.get(i);
                if (object.isSortWeightUnset()) {
                    // Weights continue from the size before adding: added to a list of two, new
                    // items get 2, 3 and so on.
                    object.setSortWeight(size() + i);
                }
            }

            return super.addAll(newItems);
        }

        @Override
        public MediaObject remove(int index) {
            MediaObject object = super.remove(index);
            // Drops the id from the index too, so the id can be added again.
            mediaById.remove(object.getId());
            return object;
        }

        /**
         * Lets go of the list's own index. The objects stay their owners': the screens add the same
         * objects again after a clearMedia, so their native stores are not freed here.
         */
        public void release() {
            mediaById.clear();
        }

        @Override
        public void clear() {
            mediaById.clear();
            super.clear();
        }
    }

    private int filterType;

    /**
     * The colour filter applied to the whole output (0: none), by the editor's filter id.
     */
    public void setFilter(int filterType) {
        this.filterType = filterType;
    }
}
