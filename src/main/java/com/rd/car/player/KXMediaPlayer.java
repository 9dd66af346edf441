/*
 * Puts two playback back ends behind one API: a native player reached through the native_ methods,
 * and android.media.MediaPlayer. setDataSource picks the back end. Paths ending in .m3u8, or calls
 * with useRtspPlayer set, run the native setup; any other path builds a fresh MediaPlayer whose
 * callbacks are forwarded to this class's listener fields. Each control method takes the native
 * path when m_nNativeContext is nonzero, else uses mediaPlayer if present, else does nothing or
 * returns a default. Native events come in through the static postEventFromNative and are posted
 * to an EventHandler. Its handleMessage maps message codes onto the same listener fields. Calls
 * are expected in the order setDataSource, setDisplay, prepareAsync, start.
 */
package com.rd.car.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.rd.car.utils.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 *         MediaPlayer 的简单封装
 */
class KXMediaPlayer {
    /**
     * Selects the native back end: every control method, finalize and EventHandler test it for
     * nonzero. No Java code in this class assigns it.
     */
    @SuppressWarnings("unused")
    private int m_nNativeContext;
    private Surface surface;
    private EventHandler eventHandler;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private Context context;
    /**
     * Pushed into the native player only when setDataSource takes the native path, so it must be
     * set before setDataSource to have an effect; the MediaPlayer path never reads it.
     */
    private boolean dropFrameEnabled;

    /**
     * Package-private listener fields shared by both back ends: the MediaPlayer adapters and
     * EventHandler read them when an event fires, and release nulls all five.
     */
    OnPreparedListener preparedListener;
    OnCompletionListener completionListener;
    OnErrorListener errorListener;
    OnInfoListener infoListener;
    OnVideoSizeChangedListener videoSizeChangedListener;

    static {
        // Runs once when the class is loaded, before any instance can call setup.
        native_init();
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(KXMediaPlayer mp, int width, int height);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(KXMediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {

        void onCompletion(KXMediaPlayer mp);
    }

    public interface OnInfoListener {

        boolean onInfo(KXMediaPlayer mp, int what, int extra);
    }

    public interface OnErrorListener {

        boolean onError(KXMediaPlayer mp, int what, int extra);
    }

    public interface OnPreparedListener {
        void onPrepared(KXMediaPlayer mp);
    }

    public KXMediaPlayer(Context context) {
        this.context = context;
    }

    public void setAudioMute(boolean mute) {
    }

    public void setEnableDropFrame(boolean enableDropFrame) {
        dropFrameEnabled = enableDropFrame;
    }

    public void setDataSource(String dataSource, boolean useRtspPlayer) throws IOException {
        // Trimming lets paths with surrounding whitespace still match the suffix test: " live.m3u8
        // " becomes "live.m3u8" and goes native. A null dataSource throws NullPointerException
        // here.
        dataSource = dataSource.trim();
        if (dataSource.endsWith(".m3u8") || useRtspPlayer) {
            initNativePlayer();
            // If setup leaves the context at zero, the native calls are skipped and no MediaPlayer
            // is made, so later control calls do nothing.
            if (m_nNativeContext != 0) {
                native_enableDropFrame(dropFrameEnabled);
                native_setDataSource(dataSource);
            }
        } else {
            // A previous MediaPlayer is released before it is replaced, so calling setDataSource
            // again does not leave the old instance holding resources.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // Each adapter reads the listener field when the event arrives, not when it is
            // registered, so setters called after setDataSource still take effect; with no
            // listener, info and error report false (not handled).
            mediaPlayer
                    .setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
                        @Override
                        public boolean onInfo(android.media.MediaPlayer mp,
                                              int what, int extra) {

                            return infoListener != null ? infoListener.onInfo(
                                    KXMediaPlayer.this, what, extra) : false;
                        }
                    });
            mediaPlayer
                    .setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(android.media.MediaPlayer mp,
                                               int what, int extra) {
                            return errorListener != null ? errorListener
                                    .onError(KXMediaPlayer.this, what, extra)
                                    : false;
                        }

                    });
            mediaPlayer
                    .setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(android.media.MediaPlayer mp) {
                            if (preparedListener != null) {
                                preparedListener.onPrepared(KXMediaPlayer.this);
                            }
                        }

                    });
            mediaPlayer
                    .setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(
                                android.media.MediaPlayer mp) {
                            if (completionListener != null) {
                                completionListener
                                        .onCompletion(KXMediaPlayer.this);
                            }

                        }
                    });
            mediaPlayer
                    .setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(
                                android.media.MediaPlayer mp, int width,
                                int height) {
                            if (videoSizeChangedListener != null) {
                                videoSizeChangedListener.onVideoSizeChanged(
                                        KXMediaPlayer.this, width, height);
                            }
                        }
                    });
            // An IOException from MediaPlayer.setDataSource propagates to the caller after all
            // five adapters are already attached.
            mediaPlayer.setDataSource(dataSource);
        }
    }

    /**
     * The handler runs on the caller's Looper if it has one, otherwise the main Looper, so
     * listener callbacks from native events run on that thread. The WeakReference lets
     * postEventFromNative drop events once this player has been collected.
     */
    private void initNativePlayer() {
        // Native setup requires a weak reference to our object.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            eventHandler = new EventHandler(this, looper);
        } else {
            eventHandler = null;
        }
        native_setup(new WeakReference<KXMediaPlayer>(this),
                Utils.getDebuggable());
    }

    /**
     * The holder is always stored. The native side receives the holder's Surface, or null to
     * detach, while MediaPlayer takes the holder itself. Before setDataSource neither back end
     * exists and only the field changes.
     */
    public void setDisplay(SurfaceHolder sh) {
        surfaceHolder = sh;
        if (m_nNativeContext != 0) {
            if (surfaceHolder == null) {
                native_setVideoSurface(null);
            } else {
                native_setVideoSurface(surfaceHolder.getSurface());
            }
        } else if (mediaPlayer != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
    }

    public void seekTo(int msec) {
        log("seekTo:" + msec);
        if (m_nNativeContext != 0) {
            native_seekTo(msec);
        } else if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    /**
     * Only MediaPlayer takes a stream type; on the native path this call has no effect.
     */
    public void setAudioStreamType(int streamType) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioStreamType(streamType);
        }
    }

    public void prepareAsync() {
        if (m_nNativeContext != 0) {
            native_prepareAsync();
        } else if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        }
    }

    public void reset() {
        log("reset");
        if (m_nNativeContext != 0) {
            native_reset();
        } else if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * Listeners are cleared before the back end is released, so no callback reaches the caller
     * during or after release.
     */
    public void release() {
        log("release");
        completionListener = null;
        errorListener = null;
        infoListener = null;
        preparedListener = null;
        videoSizeChangedListener = null;

        if (m_nNativeContext != 0) {
            native_release();
        } else if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        surface = null;
        surfaceHolder = null;
        System.gc();
    }

    /**
     * With no back end this reports false; getCurrentPosition then gives -1 and getDuration 0.
     */
    public boolean isPlaying() {
        if (m_nNativeContext != 0) {
            return native_isPlaying();
        } else if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    public void start() {
        log("start");
        if (m_nNativeContext != 0) {
            native_start();
        } else if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        log("pause");
        if (m_nNativeContext != 0) {
            native_pause();
        } else if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        log("stop");
        if (m_nNativeContext != 0) {
            native_stop();
        } else if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    public int getCurrentPosition() {
        if (m_nNativeContext != 0) {
            return native_getCurrentPosition();
        } else if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }

        return -1;
    }

    public int getDuration() {
        if (m_nNativeContext != 0) {
            return native_getDuration();
        } else if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }

        return 0;
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        preparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        completionListener = onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        errorListener = onErrorListener;
    }

    public void setOnInfoListener(OnInfoListener onInfoListener) {
        infoListener = onInfoListener;
    }

    public void setOnVideoSizeChangedListener(
            OnVideoSizeChangedListener onVideoSizeChangedListener) {
        videoSizeChangedListener = onVideoSizeChangedListener;
    }

    /**
     * Receives the WeakReference that was passed to native_setup. The event is dropped if the
     * player has been collected or has no handler. Otherwise what, arg1, arg2 and obj are posted
     * as a Message, so listeners run on the handler's Looper thread and not on the thread that
     * raised the event.
     */
    private static void postEventFromNative(Object mediaplayer_ref, int what,
                                            int arg1, int arg2, Object obj) {
        KXMediaPlayer mp = (KXMediaPlayer) ((WeakReference<?>) mediaplayer_ref)
                .get();
        if (mp == null) {
            return;
        }
        if (mp.eventHandler != null) {
            Message m = mp.eventHandler.obtainMessage(what, arg1, arg2, obj);
            mp.eventHandler.sendMessage(m);
        }
    }

    /**
     * Frees native resources at collection only when the native path was in use.
     */
    @Override
    protected void finalize() {
        if (m_nNativeContext != 0) {
            native_finalize();
        }
    }

    /**
     * An inner, non-static class, so handleMessage reads the outer instance's listener fields
     * directly; player is that same outer instance.
     */
    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {
        private KXMediaPlayer player;

        public EventHandler(KXMediaPlayer mp, Looper looper) {
            super(looper);
            player = mp;
        }

        @Override
        public void handleMessage(Message msg) {
            // Events that arrive after the native context has gone to zero are logged and dropped.
            if (player.m_nNativeContext == 0) {
                Log.w("KXMediaPlayer", "mediaplayer went away with unhandled events");
                return;
            }
            switch (msg.what) {
                // Code 0 carries nothing to deliver and is ignored.
                case 0:
                    return;

                case 1/* MEDIA_PLAYER_PREPARED */:
                    if (preparedListener != null) {
                        preparedListener.onPrepared(player);
                    }
                    return;

                case 2/* MEDIA_PLAYER_FINISH */:
                    if (completionListener != null) {
                        completionListener.onCompletion(player);
                    }
                    return;
                // For size changes, arg1 is the width and arg2 the height.
                case 5/* MEDIA_PLAYER_SIZE_CHANGED */:
                    if (videoSizeChangedListener != null) {
                        videoSizeChangedListener.onVideoSizeChanged(player,
                                msg.arg1, msg.arg2);
                    }
                    return;

                // For errors, arg1 and arg2 are handed over as the listener's what and extra; the
                // listener's return value is ignored.
                case 100:/* Error (what,extra) */
                    Log.e("KXMediaPlayer",
                            "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    if (errorListener != null) {
                        errorListener.onError(player, msg.arg1, msg.arg2);
                    }
                    return;

                case 200:/* Info (what,extra) */
                    // Info code 700 is not logged but is still forwarded to the listener like any
                    // other info code.
                    if (msg.arg1 != 700) {
                        Log.i("KXMediaPlayer",
                                "Info (" + msg.arg1 + "," + msg.arg2 + ")");
                    }
                    if (infoListener != null) {
                        infoListener.onInfo(player, msg.arg1, msg.arg2);
                    }
                    return;

                default:
                    Log.e("KXMediaPlayer", "Unknown message type " + msg.what);
                    return;
            }

        }
    }

    /**
     * Debug logging happens only when Utils.getDebuggable() is true.
     */
    private void log(String msg) {
        if (Utils.getDebuggable()) {
            Log.d("KXMediaPlayer", msg);
        }
    }

    private final native void native_finalize();

    private final native void native_setup(Object mediaplayer_this, boolean debuggable);

    public final static native void native_init();

    private native void native_setRateRange(long startTime, long endTime, float rate);

    private native void native_setVideoSurface(Surface surface);

    private static synchronized native boolean native_getSnapshot(long Name, Bitmap BitmapShowed, boolean Thumb);

    private native void native_enableDropFrame(boolean enableDropFrame);

    private native void native_setDataSource(String path);

    private native void native_prepareAsync();

    private native void native_release();

    private native void native_reset();

    private native void native_seekTo(int msec);

    private native void native_start();

    private native void native_pause();

    private native void native_stop();

    private native boolean native_isPlaying();

    private native int native_getDuration();

    private native int native_getCurrentPosition();

}
