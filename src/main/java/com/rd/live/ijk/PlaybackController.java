/*
 * Plays a stream with an IjkMediaPlayer drawn into this TextureView, and exposes it through
 * MediaController.MediaPlayerControl. Playback needs both a URI and an available surface texture.
 * setVideoURI and onSurfaceTextureAvailable each call openVideo, which builds a new player, wires
 * the internal listeners and prepares it asynchronously. currentState records what the player has
 * reached and targetState records what the caller asked for, so a start() made during preparation
 * is carried out in onPrepared. Errors, stalls and early ends are funnelled into the handler's
 * CAN_RETRY_CONNECT message, which reopens the same URI, asks LiveUtils for fresh live info
 * through LiveInfoHandler when liveId is set, or reports completion.
 */
package com.rd.live.ijk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.MediaController;

import com.rd.auth.AsyncHttpResponseHandler;
import com.rd.auth.LiveUtils;
import com.rd.auth.RdAuth;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.pragma.DebugLog;

/**
 * The view owns at most one IMediaPlayer at a time; openVideo, release and resetPlayer replace or
 * discard it, and every internal listener reads the mediaPlayer field rather than a captured
 * player.
 */
@SuppressLint("ClickableViewAccessibility")
class PlaybackController extends TextureView implements MediaController.MediaPlayerControl {
    static final String TAG = PlaybackController.class.getName();

    private Context context;
    private Uri videoUri;
    View controllerView;
    String liveId;
    int state = 0;
    // all possible internal states
    int currentState = STATE_IDLE;
    /**
     * Paired with currentState: this holds the caller's last request. A start() made while the
     * player is preparing sets it to STATE_PLAYING, and onPrepared or the surface-size callback
     * acts on it later.
     */
    int targetState = STATE_IDLE;

    // for IjkMediaPlayer
    IMediaPlayer mediaPlayer = null;

    // for user
    SurfaceTexture surfaceTexture;
    /**
     * Caller-supplied listeners; the internal listeners below forward to them, and each forward
     * checks for null first.
     */
    IMediaPlayer.OnPreparedListener preparedListener;
    IMediaPlayer.OnCompletionListener completionListener;
    IMediaPlayer.OnErrorListener errorListener;
    IMediaPlayer.OnBufferingUpdateListener bufferingListener;
    IMediaPlayer.OnSeekCompleteListener seekCompleteListener;
    IMediaPlayer.OnInfoListener infoListener;
    VideoSizeListener sizeListener;
    /**
     * pausable is only read here, so canPause reports true. The two seek flags are overwritten
     * from isSeekable on every query.
     */
    private boolean pausable = true;
    private boolean seekBackwardable = true;
    private boolean seekForwardable = true;

    /**
     * Cached duration in ms; -1 means not read or unknown. A positive value makes
     * CAN_RETRY_CONNECT reopen the same source, and a negative value after prepare starts the
     * not-prepared timer.
     */
    private long duration;
    /**
     * Position handed to seekTo right after the next openVideo. -1 means none, and
     * getCurrentPosition returns it while there is no playable player.
     */
    long startPosition = -1;
    /**
     * Seek requested before the player could take it; onPrepared applies it and resets it to 0.
     */
    long seekPosition;
    int bufferPercent;
    /**
     * Milliseconds, kept in 3000–30000 by setTimeout. It is passed as the rw_timeout option and
     * used as the delay before CAN_NOT_PREPARED_RETRY_CONNECT.
     */
    private int timeout = 3000;

    /**
     * True only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed. openVideo returns
     * early while it is false, because the player's Surface is built from surfaceTexture.
     */
    boolean ready = false;

    /**
     * Created lazily on the main looper and reused for each live-info request.
     */
    private LiveInfoHandler liveInfoHandler;

    public PlaybackController(Context context) {
        super(context);
        init(context);
    }

    void setVideoSizeListener(VideoSizeListener listener) {
        sizeListener = listener;
    }

    /**
     * Registers the surface callbacks that let openVideo proceed once a texture exists. When
     * hosted by an Activity, the hardware volume keys are pointed at STREAM_MUSIC.
     */
    private void init(Context context) {
        this.context = context;

        setSurfaceTextureListener(surfaceTextureListener);
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        currentState = STATE_IDLE;
        targetState = STATE_IDLE;

        if (context instanceof Activity) {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * A non-empty liveId switches error, early-end and retry handling to the live path, which
     * re-queries LiveUtils for the stream address.
     */
    void setVideoPath(String path, String liveId) {
        setVideoURI(Uri.parse(path));
        this.liveId = liveId;
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * An empty liveId selects plain playback: errors go to errorListener or a dialog, and
     * CAN_RETRY_CONNECT without a known length ends in completionListener.
     */
    void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
        this.liveId = "";
    }

    /**
     * Returns without opening unless one of the two RdAuth live permissions is enabled; the log
     * asks the user to apply for live permission. Otherwise it drops any parked seek and tries
     * openVideo. If the surface is not ready yet, onSurfaceTextureAvailable opens the stored URI
     * later.
     */
    void setVideoURI(Uri uri) {
        if (!RdAuth.enableLiveYun() && !RdAuth.enableLiveBase()) {
            Log.e("setVideoPath", "请申请直播权限");
            return;
        }
        videoUri = uri;
        seekPosition = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    /**
     * Stops and frees the player and sets both states to idle; unlike resetPlayer it calls stop()
     * first. With no player, the states are left untouched.
     */
    void release() {
        handler.removeCallbacks(timeoutRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;

            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Example: 500 becomes 3000, 10000 stays, and 60000 becomes 30000. The new value is used from
     * the next openVideo or prepare.
     */
    void setTimeout(int timeout) {
        timeout = Math.min(30000, Math.max(3000, timeout));
        this.timeout = timeout;
    }

    /**
     * The mediacodec option is set to 1 only on API 16 (Jelly Bean) and above.
     */
    private boolean supportsMediaCodec() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Returns early without a URI or a ready surface. Otherwise it asks the music service to
     * pause, discards any old player, then configures, wires and asynchronously prepares a new
     * one; onPrepared takes over from there.
     */
    final void openVideo() {
        if (videoUri == null || !ready) return;

        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        context.sendBroadcast(i);
        // Passing false keeps targetState, so a play request made before or during a reopen
        // survives it.
        resetPlayer(false);

        try {
            // create IjkMediaPlayer
            duration = -1L;
            // Cleared per open so getDuration and getBufferPercentage don't report the previous
            // stream.
            bufferPercent = 0;

            IjkMediaPlayer ijkMediaPlayer = null;
            if (this.videoUri != null) {
                ijkMediaPlayer = new IjkMediaPlayer();
                IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_DEBUG);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", supportsMediaCodec() ? 1 : 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
                // ffmpeg 读写超时
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rw_timeout", timeout);
            }
            // Listeners are attached before setDataSource and prepareAsync so that no preparation
            // or error event arrives unheard.
            mediaPlayer = ijkMediaPlayer;
            mediaPlayer.setOnPreparedListener(internalPreparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            mediaPlayer.setOnCompletionListener(internalCompletionListener);
            mediaPlayer.setOnErrorListener(internalErrorListener);
            mediaPlayer.setOnBufferingUpdateListener(internalBufferingListener);
            mediaPlayer.setOnInfoListener(internalInfoListener);
            mediaPlayer.setOnSeekCompleteListener(internalSeekCompleteListener);

            if (videoUri != null)
                mediaPlayer.setDataSource(videoUri.toString());

            // surfaceTexture is set whenever ready is true, and each open wraps it in a new
            // Surface.
            Surface surface = new Surface(surfaceTexture);
            mediaPlayer.setSurface(surface);
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            // 直播用，显示缓冲界面
            if (controllerView != null && controllerView.getVisibility() != VISIBLE)
                controllerView.setVisibility(VISIBLE);

            // Marked preparing only after prepareAsync. A pending startPosition goes through
            // seekTo, which parks it in seekPosition because preparing is not a playback state;
            // onPrepared then seeks. For a URI starting with "rt" it is dropped instead.
            currentState = STATE_PREPARING;
            if (startPosition > 0) {
                seekTo((int) startPosition);
                startPosition = 0;
            }
        } catch (IOException ex) {
            DebugLog.e(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, 1, 0);
        } catch (IllegalArgumentException ex) {
            DebugLog.e(TAG, "Unable to open content: " + videoUri, ex);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            internalErrorListener.onError(mediaPlayer, 1, 0);
        }
    }

    /**
     * 直播播放前显示的界面开关
     */
    public void setMediaControllerView(View controller) {
        // Hides the previous view before replacing it. The view is shown while connecting or
        // reconnecting and hidden when preparation ends, rendering starts or buffering ends.
        if (controllerView != null) controllerView.setVisibility(GONE);
        controllerView = controller;
    }

    /**
     * 申请直播地址
     */
    private void requestLiveInfo(int status, int retryTime) {
        // setRequest resets the handler's parsed status to -1 before LiveUtils.getinfo queries
        // liveId. The result is acted on in LiveInfoHandler.onFinish.
        if (liveInfoHandler == null)
            liveInfoHandler = new LiveInfoHandler(Looper.getMainLooper());
        liveInfoHandler.setRequest(status, retryTime);

        LiveUtils.getinfo(liveInfoHandler, liveId);
    }

    /**
     * Uses reset() then release(). targetState is cleared only when asked: reopen and retry paths
     * pass false to keep a play request, while surface destruction passes true.
     */
    private void resetPlayer(boolean clearState) {
        handler.removeCallbacks(timeoutRunnable);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            currentState = STATE_IDLE;
            if (clearState) {
                targetState = STATE_IDLE;
            }
        }
    }

    /**
     * Starts the player only in a playback state. targetState always becomes STATE_PLAYING, so a
     * call made during preparation is honoured by onPrepared.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        handler.removeCallbacks(timeoutRunnable);
        targetState = STATE_PLAYING;
    }

    /**
     * The player is paused only if it is actually playing, but the target is always set to paused,
     * which stops onPrepared and the retry paths from auto-starting.
     */
    @Override
    public void pause() {
        handler.removeCallbacks(timeoutRunnable);
        if (isInPlaybackState()) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                currentState = STATE_PAUSED;
            }
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Keeps the first positive duration read from the player. Outside a playback state it resets
     * the cache to -1, so the next playable call reads it again.
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            if (duration > 0) {
                return (int) duration;
            }
            duration = mediaPlayer.getDuration();
            return (int) duration;
        }
        duration = -1L;
        return (int) duration;
    }

    /**
     * Outside a playback state this returns startPosition, which is -1 when no start position was
     * given.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return (int) startPosition;
    }

    /**
     * Needs a player and a URI, and rejects any URI whose text begins with "rt", such as the
     * address taken from url_rtmp.
     */
    final boolean isSeekable() {
        return mediaPlayer != null && videoUri != null && !videoUri.toString().startsWith("rt");
    }

    /**
     * Seeks at once when playable, parks the time while preparing, and drops any parked seek for
     * non-seekable sources. Example: seekTo(5000) during preparation leaves seekPosition at 5000;
     * onPrepared then seeks to 5000 and resets it to 0.
     */
    @Override
    public void seekTo(int time) {
        if (isSeekable()) {
            if (isInPlaybackState()) {
                mediaPlayer.seekTo(time);
                seekPosition = 0;
            } else {
                seekPosition = time;
            }
        } else {
            seekPosition = 0;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        // bufferPercent is written by internalBufferingListener; with no player this reports 0.
        if (mediaPlayer != null) {
            return bufferPercent;
        }
        return 0;
    }

    /**
     * Idle, preparing and error are excluded, so prepared, playing, paused, completed and
     * buffering all allow direct player calls.
     */
    protected boolean isInPlaybackState() {
        return mediaPlayer != null &&
                currentState != STATE_ERROR &&
                currentState != STATE_IDLE &&
                currentState != STATE_PREPARING;
    }

    @Override
    public boolean canPause() {
        return pausable;
    }

    @Override
    public boolean canSeekBackward() {
        seekBackwardable = isSeekable();
        return seekBackwardable;
    }

    @Override
    public boolean canSeekForward() {
        seekForwardable = isSeekable();
        return seekForwardable;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        errorListener = listener;
    }

    void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        seekCompleteListener = listener;
    }

    void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        infoListener = listener;
    }

    /**
     * Drives the player's lifecycle from the texture: opening on arrival, moving the player to a
     * Surface for the new texture and resuming after a size change, and tearing down on
     * destruction.
     */
    private TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
            surfaceTexture = st;
            ready = true;
            // A live stream that was preparing with a play request re-requests live info with
            // status 1 instead of reopening the old URI; every other case tries openVideo.
            if (currentState == STATE_PREPARING
                    && targetState == STATE_PLAYING && !TextUtils.isEmpty(liveId)) {
                requestLiveInfo(1, 0);
            } else
                openVideo();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
            // When the texture object changes, a running player is moved onto a Surface for the
            // new one, and playback resumes if the caller still wants it.
            boolean hasSurface = surfaceTexture != null;
            if (mediaPlayer != null && hasSurface && st != surfaceTexture) {
                mediaPlayer.setSurface(new Surface(st));
            }
            surfaceTexture = st;

            if (mediaPlayer != null && hasSurface) {
                if (targetState == STATE_PLAYING) {
                    start();
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
            // Clearing ready makes openVideo refuse until a new texture arrives. The waiting view
            // is shown and the player is released with targetState cleared, so no automatic
            // restart follows.
            ready = false;
            surfaceTexture = null;

            // After we return from this we can't use the surface any more
            if (controllerView != null && controllerView.getVisibility() != VISIBLE)
                controllerView.setVisibility(VISIBLE);
            resetPlayer(true);

            // return true if the SurfaceTexture is no longer needed
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture st) {
        }

    };

    /**
     * Receives the LiveUtils.getinfo response on the main looper: onStart pauses playback,
     * onSuccess parses the status and, for status 2, the rtmp URL, and onFinish acts on that
     * status. Its fields are reused between requests, so setRequest runs before each one.
     */
    private class LiveInfoHandler extends AsyncHttpResponseHandler {
        private String rtmpUrl;
        /**
         * Stays -1 unless a response with code 200 supplies data.status, which defaults to 0 when
         * absent. A failed or unparsable response keeps -1, and onFinish then takes its final
         * branch and posts a retry.
         */
        private int status = -1;
        private int liveState = 0;
        private int requestId = 0;

        public LiveInfoHandler(Looper looper) {
            super(looper);
        }

        public void setRequest(int state, int retryTime) {
            status = -1;
            this.liveState = state;
            this.requestId = retryTime;
        }

        @Override
        public void onStart() {
            super.onStart();
            PlaybackController.this.pause();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);
            try {
                JSONObject json = new JSONObject(content);
                if (json.getInt("code") == 200) {
                    JSONObject data = json.getJSONObject("data");
                    status = data.optInt("status", 0);
                    if (status == 2) rtmpUrl = data.getString("url_rtmp");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFinish() {
            super.onFinish();
            Log.e("onFinish", "onFinish... status." + status);
            // For status 2 the old player is released and the returned rtmp URL is opened under
            // the same liveId. start() sets the play target, so onPrepared starts playback.
            if (status == 2) {        //可播放
                PlaybackController.this.release();
                PlaybackController.this.setVideoPath(rtmpUrl, PlaybackController.this.liveId);
                PlaybackController.this.start();
            } else if (status == 3) {   //直播推流中断
                // The player is released and infoListener hears CAN_RETRY_CONNECT. Any queued
                // retry is replaced by a single new one, and the handler then picks the reconnect
                // path.
                PlaybackController.this.release();
                if (infoListener != null)
                    infoListener.onInfo(mediaPlayer, CAN_RETRY_CONNECT, CAN_RETRY_CONNECT);
                PlaybackController.this.handler.removeMessages(CAN_RETRY_CONNECT);
                PlaybackController.this.handler.sendEmptyMessage(CAN_RETRY_CONNECT);
            } else if (status == 4) {   //成功播放完毕
                // Completion is forwarded only when a completionListener exists, after cancelling
                // the timeout callback and queued retries so no reconnect follows the end.
                if (completionListener != null) {
                    PlaybackController.this.handler.removeCallbacks(timeoutRunnable);
                    PlaybackController.this.handler.removeMessages(CAN_RETRY_CONNECT);
                    completionListener.onCompletion(mediaPlayer);
                }
            } else {
                PlaybackController.this.handler.removeCallbacks(timeoutRunnable);
                PlaybackController.this.handler.sendEmptyMessage(CAN_RETRY_CONNECT);
            }
        }
    }

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        // Reports with zero width or height are ignored; the sample aspect ratio is not passed on.
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if (width == 0 || height == 0) {
                return;
            }

            if (sizeListener != null) {
                sizeListener.onVideoSizeChanged(width, height);
            }
        }
    };

    private IMediaPlayer.OnPreparedListener internalPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {

            // Hides the waiting view and notifies the caller before reporting the initial size.
            // The parked seek is applied before a pending play request, so playback begins at the
            // requested position.
            currentState = STATE_PREPARED;
            if (controllerView != null && controllerView.getVisibility() == VISIBLE)
                controllerView.setVisibility(GONE);
            if (preparedListener != null) {
                preparedListener.onPrepared(mediaPlayer);
            }
            if (videoSizeListener != null) {
                videoSizeListener.onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight(), mp.getVideoSarNum(), mp.getVideoSarDen());
            }

            duration = mediaPlayer == null ? -1 : mediaPlayer.getDuration();
            if (seekPosition > 0) {
                seekTo((int) seekPosition);
                seekPosition = 0;
            }
            // A negative duration schedules CAN_NOT_PREPARED_RETRY_CONNECT after timeout ms (3000
            // by default). If duration is still negative when it arrives, the handler reports it
            // and posts CAN_RETRY_CONNECT.
            if (duration < 0)
                handler.sendEmptyMessageDelayed(CAN_NOT_PREPARED_RETRY_CONNECT, timeout);

            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    long lastPosition = 0;
    private IMediaPlayer.OnCompletionListener internalCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            // Pending retries are cleared first so a reconnect does not race the completion
            // decision.
            handler.removeMessages(CAN_RETRY_CONNECT);
            currentState = STATE_PLAYBACK_COMPLETED;
            // With a known length, ending within 1500 ms of the end counts as finished. Example:
            // duration 60000 at position 59000 gives 1000 < 1500, so completionListener runs; at
            // position 30000 infoListener hears CAN_RETRY_CONNECT instead. Without a positive
            // duration nothing is forwarded here.
            if (duration > 0) {
                if (getCurrentPosition() == getDuration()
                        || (duration - getCurrentPosition()) < 1500) {
                    // 播放完成
                    if (completionListener != null)
                        completionListener.onCompletion(mp);
                } else if (null != infoListener && (currentState != STATE_PAUSED || currentState != STATE_ERROR)) {
                    infoListener.onInfo(mediaPlayer, CAN_RETRY_CONNECT, CAN_RETRY_CONNECT);
                }
                targetState = STATE_IDLE;
            }
        }
    };

    private IMediaPlayer.OnErrorListener internalErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int framework_err, int impl_err) {
            // Both states become error. A live stream consumes the error: queued retries are
            // cleared, infoListener hears CAN_RETRY_CONNECT and the handler is told to reconnect.
            // Other playback shows the waiting view and lets errorListener claim the error by
            // returning true.
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;

            if (!TextUtils.isEmpty(liveId)) {
                handler.removeCallbacks(timeoutRunnable);
                handler.removeMessages(CAN_RETRY_CONNECT);
                if (infoListener != null) {
                    infoListener.onInfo(mediaPlayer, CAN_RETRY_CONNECT, CAN_RETRY_CONNECT);
                }
                handler.sendEmptyMessage(CAN_RETRY_CONNECT);
                return true;
            }
            if (controllerView != null) {
                controllerView.setVisibility(VISIBLE);
            }

            if (errorListener != null) {
                if (errorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }

            // The dialog is shown only while the view is attached to a window. MEDIA_ERROR_IO gets
            // a could-not-connect message, and other errors show both codes. Its stop button
            // finishes the hosting Activity.
            if (getWindowToken() != null) {
                new AlertDialog.Builder(context)
                        .setMessage(framework_err == MEDIA_ERROR_IO ? "未能连接视频服务器！" : "出现了一点问题，播放不了了 (" + framework_err + "," + impl_err + ")")
                        .setPositiveButton("停止", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (context instanceof Activity) {
                                    ((Activity) context).finish();
                                }
                            }
                        })
                        .show();
            }
            return true;
        }
    };

    /**
     * Bound to the looper of the thread that built the view. It reads the position before
     * switching because CAN_RETRY_CONNECT compares it with duration.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int currentPosition = getCurrentPosition();
            switch (msg.what) {
                case CAN_NOT_PREPARED_RETRY_CONNECT:
                    if (duration < 0) {    //直播可以播放完毕，点播不能使用这个方式
                        if (infoListener != null) {
                            infoListener.onInfo(mediaPlayer, CAN_NOT_PREPARED_RETRY_CONNECT, CAN_NOT_PREPARED_RETRY_CONNECT);
                        }
                        handler.sendEmptyMessage(CAN_RETRY_CONNECT);
                    }
                    break;
                // Three recoveries: a source with a known length stopped before its end is rebuilt
                // with a play request; a live stream shows the waiting view and re-queries live
                // info with status 0; anything else is reported as finished. Example: duration
                // 60000 at position 20000 reopens the same URI.
                case CAN_RETRY_CONNECT:
                    if (duration > 0 && currentPosition < duration) {
                        // resetPlayer(false) discards the old player, start() records the play
                        // target, and openVideo then builds and prepares a new player that
                        // onPrepared starts.
                        resetPlayer(false);
                        start();
                        openVideo();
                    } else if (!TextUtils.isEmpty(liveId)) {
                        if (controllerView != null)
                            controllerView.setVisibility(View.VISIBLE);
                        if (liveInfoHandler == null)
                            liveInfoHandler = new LiveInfoHandler(Looper.getMainLooper());
                        handler.removeCallbacks(timeoutRunnable);
                        requestLiveInfo(0, 0);
                        //提示视频停止，请等待
                    } else {
                        // 电影放完了
                        if (completionListener != null)
                            completionListener.onCompletion(mediaPlayer);
                    }
                    break;
            }
        }
    };

    /**
     * When run, it reports CAN_NOT_PREPARED_RETRY_CONNECT to infoListener and posts
     * CAN_RETRY_CONNECT. start, pause, release, resetPlayer and the retry paths remove it from the
     * handler before acting.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (infoListener != null) {
                infoListener.onInfo(mediaPlayer, CAN_NOT_PREPARED_RETRY_CONNECT, CAN_NOT_PREPARED_RETRY_CONNECT);
            }
            handler.sendEmptyMessage(CAN_RETRY_CONNECT);
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener internalBufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            // Stored for getBufferPercentage before forwarding.
            bufferPercent = percent;
            if (null != bufferingListener) {
                bufferingListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private IMediaPlayer.OnInfoListener internalInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int arg1, int arg2) {
            // Every info event goes to the caller before the internal reaction, so the caller sees
            // it even when handling here changes state.
            if (infoListener != null) {
                infoListener.onInfo(mp, arg1, arg2);
            }
            switch (arg1) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    if (controllerView != null && controllerView.getVisibility() != GONE)
                        controllerView.setVisibility(GONE);
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    // STATE_BUFFERING still counts as a playback state, so start, pause and seek
                    // keep working while buffering.
                    currentState = STATE_BUFFERING;
                    break;

                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    if (controllerView != null && controllerView.getVisibility() != GONE)
                        controllerView.setVisibility(GONE);
                    break;

                // 直播可以播放完, 替代播放完成状态
                case CAN_NOT_PREPARED_RETRY_CONNECT:
                    // Setting duration to -1 makes a later CAN_RETRY_CONNECT take the live or
                    // completion branch instead of reopening the same source.
                    if (controllerView != null && controllerView.getVisibility() != VISIBLE)
                        controllerView.setVisibility(VISIBLE);
                    duration = -1;
                    break;
                case MEDIA_ERROR_IO:
                    // An IO error reported before the end of the stream is escalated to the
                    // internal error path; at or past the end it is ignored.
                    if (null != mp && mp.getCurrentPosition() < mp.getDuration())
                        internalErrorListener.onError(mediaPlayer, MEDIA_ERROR_IO, arg2);
                    break;
                case MEDIA_ERROR_SERVER_DIED:
                    // The player is dropped now and reopened 500 ms later only if play is still
                    // the target. resetPlayer(false) keeps targetState so that check can pass.
                    resetPlayer(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (targetState == STATE_PLAYING) {
                                start();
                                openVideo();
                            }
                        }
                    }, 500);
                    break;
            }
            return true;
        }
    };

    private IMediaPlayer.OnSeekCompleteListener internalSeekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            // Forwards seek completion only; no state changes here.
            if (null != seekCompleteListener) {
                seekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    /**
     * These are compared with player error and info codes and used as handler message ids. The two
     * reconnect values are also sent to infoListener as both arguments, so callers can tell the
     * reasons apart.
     */
    private static final int MEDIA_ERROR_IO = -1004;
    private static final int MEDIA_ERROR_SERVER_DIED = 100;
    private static final int CAN_RETRY_CONNECT = 103;
    private static final int CAN_NOT_PREPARED_RETRY_CONNECT = 1004;

    /**
     * Values for currentState and targetState. Only IDLE, PREPARING and ERROR block direct player
     * calls.
     */
    static final int STATE_ERROR = -1;
    static final int STATE_IDLE = 0;
    static final int STATE_PREPARING = 1;
    static final int STATE_PREPARED = 2;
    static final int STATE_PLAYING = 3;
    static final int STATE_PAUSED = 4;
    static final int STATE_PLAYBACK_COMPLETED = 5;
    static final int STATE_BUFFERING = 6;

    /**
     * Receives non-zero video dimensions from size changes and once from onPrepared.
     */
    interface VideoSizeListener {
        void onVideoSizeChanged(int width, int height);
    }
}
