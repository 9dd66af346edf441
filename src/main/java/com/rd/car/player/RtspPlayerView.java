/*
 * A FrameLayout that plays rtsp streams through KXMediaPlayer's native path into its own
 * SurfaceView, wrapped in a PreviewFrameLayout that is given the video's aspect ratio. Opening
 * needs both a data source and a ready surface. setDataSource, surfaceCreated, start and seekTo
 * all lead into openVideo, which rebuilds the player and arms a connection timeout. Playback
 * counts as prepared only once both the prepared callback and a positive video size have arrived,
 * in either order. Pending start and seek requests are then applied and the listener is told.
 * While playing, positionTask reports the position every 100 ms.
 */
package com.rd.car.player;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.rd.car.utils.Utils;
import com.rd.lib.ui.PreviewFrameLayout;

/**
 *         通过rstp播放实时视频流
 */
public class RtspPlayerView extends FrameLayout implements MediaController.MediaPlayerControl {

    public interface RtspPlayerLisener {
        /**
         * 开始播放视频
         */
        public void onPlayerBegin(RtspPlayerView view);

        /**
         * 播放缓冲
         */
        public void onPlayBuffering(RtspPlayerView view, boolean isBufferStart);

        /**
         * 视频播放完成
         */
        public void onPlayerCompletion(RtspPlayerView view);

        /**
         * 视频载入完毕
         */
        public void onPlayerPrepared(RtspPlayerView view);

        /**
         * 错误回调
         */
        public boolean onPlayerError(RtspPlayerView view, int type, int implType, String msg);

        /**
         * 获取当前播放位置
         */
        public void onGetCurrentPosition(RtspPlayerView view, int position);
    }

    /**
     * Type values for onPlayerError; timeoutTask reports PLAYER_ERROR_PREPARING.
     */
    public static final int PLAYER_ERROR_UNKOWN = 0;
    public static final int PLAYER_ERROR_PREPARING = 1;
    public static final int PLAYER_ERROR_PLAYING = 2;
    /**
     * prepared is set only by onMediaPrepared and cleared by releasePlayer and surface loss. While
     * preparing is true, openVideo returns at once, so repeated open requests during a connection
     * are dropped.
     */
    boolean prepared;
    boolean preparing;
    boolean surfaceReady;
    SurfaceView surfaceView;
    KXMediaPlayer mediaPlayer;
    int videoWidth;
    int videoHeight;
    private String dataSource;
    /**
     * Requests made before preparation are recorded here and applied once by applyPendingState.
     * Only the first pending seek is kept: further seekTo calls are ignored while hasPendingSeek
     * is set.
     */
    private boolean pendingStart;
    private boolean hasPendingSeek;
    private int pendingSeekPosition;
    /**
     * Milliseconds allowed for preparation, 30000 by default; zero or less disables the timeout.
     */
    private int connectionTimeout = 1000 * 30;
    private int bufferTime;
    /**
     * When true, losing the surface only detaches the display and keeps the player, and a new
     * surface is reattached without reopening the stream.
     */
    private boolean hideSurfaceWhilePlaying;
    private boolean dropFrameEnabled = true;
    /**
     * Coalesces seeks: while a seek is scheduled, further seekTo calls only update seekPosition.
     * For example, seekTo(1000) then seekTo(5000) within 200 ms yield one seek, to 5000.
     */
    protected boolean seekScheduled;
    private boolean audioMuted;
    protected int seekPosition;
    /**
     * Guarded by synchronized accessors: while stopPlayback runs, openVideo records openDeferred
     * instead of opening.
     */
    private boolean stopping;
    private boolean openDeferred;
    /**
     * Records that the prepared callback has arrived, so the size callback can finish preparation
     * if it comes second.
     */
    private boolean mediaPreparedReceived;
    protected RtspPlayerLisener playerListener;
    /**
     * If still preparing when the timeout fires, reports a connection-timeout error with implType
     * -2 and stops playback. The prepared, size-change and error callbacks cancel it before that.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            removeCallbacks(this);
            if (!prepared && preparing) {
                if (playerListener != null) {
                    playerListener.onPlayerError(RtspPlayerView.this,
                            PLAYER_ERROR_PREPARING, -2,
                            "连接超时.");
                }
                stopPlayback();
            }
        }
    };

    /**
     * Runs 200 ms after the first seekTo of a burst and seeks to whatever seekPosition holds by
     * then.
     */
    private Runnable seekTask = new Runnable() {
        @Override
        public void run() {
            if (existsMediaPlayer()) {
                mediaPlayer.seekTo(seekPosition);
                seekScheduled = false;
            }
        }
    };
    /**
     * Reposts itself every 100 ms until removed by pause, completion, error or releasePlayer;
     * start() begins it.
     */
    Runnable positionTask = new Runnable() {
        @Override
        public void run() {
            if (playerListener != null) {
                playerListener.onGetCurrentPosition(RtspPlayerView.this,
                        getCurrentPosition());
            }
            postDelayed(this, 100);
        }
    };
    protected PreviewFrameLayout previewLayout;

    public RtspPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor no player views are built. Otherwise the SurfaceView sits inside
        // the PreviewFrameLayout, which fills this view and is centered on a black background.
        if (!isInEditMode()) {
            setBackgroundColor(0xff000000);
            previewLayout = new PreviewFrameLayout(context, attrs);
            View videoView = createVideoView();
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER);
            previewLayout
                    .addView(videoView,
                            new FrameLayout.LayoutParams(
                                    LayoutParams.MATCH_PARENT,
                                    LayoutParams.MATCH_PARENT));
            this.addView(previewLayout, params);
        }
    }

    public void setAudioMute(boolean audioMute) {
        audioMuted = audioMute;
        if (mediaPlayer != null) {
            mediaPlayer.setAudioMute(audioMuted);
        }
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (surfaceView != null) {
            surfaceView.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    public void setConnectionTimeout(int connectionTimeout) {
        this.connectionTimeout = connectionTimeout;
    }

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getBufferTime() {
        return bufferTime;
    }

    public void setBufferTime(int bufferTime) {
        this.bufferTime = bufferTime;
    }

    public boolean isSurfaceHidedWhilePlaying() {
        return hideSurfaceWhilePlaying;
    }

    public void setHideSurfaceWhilePlaying(boolean hideSurfaceWhilePlaying) {
        this.hideSurfaceWhilePlaying = hideSurfaceWhilePlaying;
    }

    /**
     * Both dimensions report 0 when no player exists; releasePlayer also zeroes the stored values.
     */
    public int getVideoWidth() {
        return mediaPlayer != null ? videoWidth : 0;
    }

    public int getVideoHeight() {
        return mediaPlayer != null ? videoHeight : 0;
    }

    public void setEnableDropFrame(boolean enableDropFrame) {
        dropFrameEnabled = enableDropFrame;
        if (mediaPlayer != null) {
            mediaPlayer.setEnableDropFrame(enableDropFrame);
        }

    }

    protected boolean isStopping() {
        synchronized (this) {
            return stopping;
        }
    }

    protected void setStopping(boolean stopping) {
        synchronized (this) {
            this.stopping = stopping;
        }
    }

    protected void setOpenDeferred(boolean openDeferred) {
        synchronized (this) {
            this.openDeferred = openDeferred;
        }

    }

    public void setPlayerListener(RtspPlayerLisener playerListener) {
        this.playerListener = playerListener;
    }

    public boolean setDataSource(String dataSource) {
        if (!dataSource.startsWith("rtsp")) {
            throw new IllegalArgumentException("不是rtsp流路径.");
        }
        this.dataSource = dataSource;
        if (surfaceReady) {
            try {
                openVideo();
                if (mediaPlayer == null) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Releases the player and drops the listener when the view is collected.
     */
    @Override
    protected void finalize() {
        releasePlayer(true);
    }

    public void cleanUp() {
        setOpenDeferred(false);
        releasePlayer(true);
    }

    /**
     * Returns early, in order, when a stop is in progress (deferring the open), when there is no
     * source, when there is no surface, or when a connection is already being prepared.
     */
    public void openVideo() {
        if (isStopping()) {
            setOpenDeferred(true);
            return;
        }
        if (dataSource == null) {
            return;
        }
        if (!surfaceReady) {
            return;
        }

        if (preparing) {
            return;
        }

        try {
            // 创建播放器
            releasePlayer(false);
            prepared = false;
            preparing = true;
            mediaPreparedReceived = false;
            mediaPlayer = new KXMediaPlayer(getContext());
            mediaPlayer.setEnableDropFrame(dropFrameEnabled);
            // Passing true forces KXMediaPlayer onto its native back end for the rtsp path.
            mediaPlayer.setDataSource(dataSource, true);
            log("setDataSource: " + dataSource);
            mediaPlayer.setDisplay(surfaceView.getHolder());
            mediaPlayer.setAudioMute(audioMuted);
            mediaPlayer
                    .setOnPreparedListener(new KXMediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(KXMediaPlayer mp) {
                            // Preparation completes here only if the size is already known;
                            // otherwise the size callback completes it.
                            removeCallbacks(timeoutTask);
                            mediaPreparedReceived = true;
                            if (videoHeight > 0 && videoWidth > 0) {
                                onMediaPrepared(mp);
                            }
                        }
                    });
            mediaPlayer
                    .setOnVideoSizeChangedListener(new KXMediaPlayer.OnVideoSizeChangedListener() {

                        @Override
                        public void onVideoSizeChanged(KXMediaPlayer mp,
                                                       int width, int height) {
                            removeCallbacks(timeoutTask);
                            videoWidth = width;
                            videoHeight = height;
                            // The preview layout keeps the stream's shape, for example 1280x720
                            // gives a ratio of about 1.78, and the surface buffer is fixed to the
                            // stream size.
                            previewLayout.setAspectRatio((double) width / height);
                            surfaceView.getHolder().setFixedSize(width, height);
                            // Completes preparation when the prepared callback came first; the
                            // !prepared test stops later size changes from calling onMediaPrepared
                            // again.
                            if (mediaPreparedReceived && !prepared && width > 0 && height > 0) {
                                onMediaPrepared(mp);
                            }
                        }
                    });
            mediaPlayer
                    .setOnCompletionListener(new KXMediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(KXMediaPlayer mp) {
                            onMediaCompletion(mp);
                        }
                    });
            mediaPlayer.setOnErrorListener(new KXMediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(KXMediaPlayer mp, int what, int extra) {
                    // An error stops position reporting and the timeout and ends the preparing
                    // state. The extra codes below are only logged. The back end's what and extra
                    // reach the listener as type and implType with an empty message; with no
                    // listener the error counts as handled.
                    removeCallbacks(positionTask);
                    removeCallbacks(timeoutTask);
                    preparing = false;
                    switch (extra) {
                        case 200:
                            Log.d("Streaming Media", "MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                            break;
                        case 100:
                            Log.d("Streaming Media", "MEDIA_ERROR_SERVER_DIED");
                            break;
                        case -1004:
                            Log.d("Streaming Media", "MEDIA_ERROR_IO");
                            break;
                        case -1007:
                            Log.d("Streaming Media", "MEDIA_ERROR_MALFORMED");
                            break;
                        case -1010:
                            Log.d("Streaming Media", "MEDIA_ERROR_UNSUPPORTED");
                            break;
                        case -110:
                            Log.d("Streaming Media", "MEDIA_ERROR_TIMED_OUT");
                            break;
                    }
                    return playerListener != null ? playerListener
                            .onPlayerError(RtspPlayerView.this, what, extra, "")
                            : true;
                }
            });
            mediaPlayer.setOnInfoListener(new KXMediaPlayer.OnInfoListener() {

                @Override
                public boolean onInfo(KXMediaPlayer mp, int what, int extra) {
                    if (playerListener != null) {
                        // 701: buffering start, 702: buffering end
                        if (what == 701) {
                            playerListener.onPlayBuffering(RtspPlayerView.this,
                                    true);
                        } else if (what == 702) {
                            playerListener.onPlayBuffering(RtspPlayerView.this,
                                    false);
                        }
                    }
                    // Info is never reported as handled, and codes other than 701 and 702 are not
                    // passed on.
                    return false;
                }
            });
            // KXMediaPlayer applies the stream type only to MediaPlayer, so on the native path
            // used here it has no effect.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepareAsync();
            // The timeout is armed only after prepareAsync has been issued; a failure before that
            // goes to the catch block instead.
            if (connectionTimeout > 0) {
                postDelayed(timeoutTask,
                        connectionTimeout);
            }

        } catch (Exception ex) {
            // Any failure while building the player releases it and ends preparation, so a later
            // openVideo can try again.
            ex.printStackTrace();
            releasePlayer(false);
            preparing = false;
        }
    }

    private void log(String msg) {
        if (Utils.getDebuggable()) {
            Log.d("RtspPlayerView", msg);
        }
    }

    /**
     * Resets and then releases the player, zeroes the video size, stops position reporting and
     * clears both flags. Keep-screen-on is turned off even when no player exists, and the listener
     * is dropped only when asked.
     */
    private void releasePlayer(boolean removePlayerListener) {
        if (mediaPlayer != null) {
            videoWidth = 0;
            videoHeight = 0;
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            removeCallbacks(positionTask);
            prepared = false;
            preparing = false;
        }
        if (removePlayerListener) {
            playerListener = null;
        }
        System.gc();
        setKeepScreenOn(false);
    }

    /**
     * The stopping flag stays set during release, so an openVideo call made meanwhile is deferred
     * rather than opening a new player.
     */
    public void stopPlayback() {
        setStopping(true);
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            releasePlayer(false);
        }
        setStopping(false);
        setKeepScreenOn(false);

    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    /**
     * MediaController is told pausing is allowed but seeking in either direction is not;
     * getBufferPercentage is fixed at 0.
     */
    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    /**
     * Reports 0 with no player.
     */
    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    /**
     * When prepared, starts only if not already playing, keeps the screen on and restarts position
     * reporting; the remove before post stops two copies of positionTask running. Otherwise the
     * request is recorded and openVideo is tried, and applyPendingState calls start again after
     * preparation.
     */
    @Override
    public void start() {
        try {
            if (prepared && mediaPlayer != null) {
                if (isPlaying() == false) {
                    mediaPlayer.start();
                }
                setKeepScreenOn(true);
                removeCallbacks(positionTask);
                post(positionTask);
            } else {
                pendingStart = true;
                openVideo();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
            removeCallbacks(positionTask);
            setKeepScreenOn(false);
        }
    }

    /**
     * When prepared, seeks are coalesced through seekTask. Otherwise the first requested position
     * is kept and openVideo is tried.
     */
    @Override
    public void seekTo(int position) {
        try {
            if (mediaPlayer != null && prepared) {
                seekPosition = position;
                if (!seekScheduled) {
                    seekScheduled = true;
                    removeCallbacks(seekTask);
                    postDelayed(seekTask, 200);
                }
            } else {
                if (!hasPendingSeek) {
                    pendingSeekPosition = position;
                    hasPendingSeek = true;
                    openVideo();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean existsMediaPlayer() {
        return mediaPlayer != null;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * Flags are set before applyPendingState because start() checks prepared; the listener then
     * gets onPlayerPrepared followed by onPlayerBegin.
     */
    protected void onMediaPrepared(KXMediaPlayer mp) {
        prepared = true;
        preparing = false;
        applyPendingState();
        if (playerListener != null) {
            playerListener.onPlayerPrepared(RtspPlayerView.this);
            playerListener.onPlayerBegin(RtspPlayerView.this);
        }
    }

    protected void onMediaCompletion(KXMediaPlayer mp) {
        if (playerListener != null) {
            playerListener.onPlayerCompletion(RtspPlayerView.this);
        }
        removeCallbacks(positionTask);
    }

    /**
     * A pending start is applied before a pending seek, and each flag is cleared so it runs once.
     */
    private void applyPendingState() {
        if (prepared) {
            if (pendingStart) {
                pendingStart = false;
                start();
            }
            if (hasPendingSeek) {
                mediaPlayer.seekTo(pendingSeekPosition);
                pendingSeekPosition = 0;
                hasPendingSeek = false;
            }
        }
    }

    @Override
    public int getDuration() {
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    /**
     * Applies the flag to the SurfaceView as well as to this view.
     */
    @Override
    public void setKeepScreenOn(boolean screenOn) {
        if (surfaceView != null) {
            surfaceView.setKeepScreenOn(screenOn);
        }
        super.setKeepScreenOn(screenOn);
    }

    private View createVideoView() {
        surfaceView = new SurfaceView(getContext());
        // Surface callbacks drive opening and teardown: playback starts only once surfaceCreated
        // has set surfaceReady.
        surfaceView.getHolder().setFormat(PixelFormat.RGBX_8888);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Without hide mode the player is released, without reset, and dropped, while the
                // listener is kept. In hide mode a prepared player only loses its display. Either
                // way preparing and surfaceReady are cleared, so openVideo waits for the next
                // surface.
                if (!isSurfaceHidedWhilePlaying()) {
                    if (surfaceReady) {
                        if (mediaPlayer != null) {
                            removeCallbacks(positionTask);
                            mediaPlayer.release();
                            prepared = false;
                            mediaPlayer = null;
                        }
                    }
                } else {
                    if (prepared && mediaPlayer != null) {
                        mediaPlayer.setDisplay(null);
                    }
                }
                preparing = false;
                surfaceReady = false;
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // In hide mode with a prepared player, the new holder is reattached and playback
                // continues. Otherwise openVideo starts a fresh connection from the stored source,
                // or does nothing if none is set.
                surfaceReady = true;
                if (isSurfaceHidedWhilePlaying() && prepared) {
                    if (prepared && mediaPlayer != null) {
                        mediaPlayer.setDisplay(holder);
                    }
                } else {
                    openVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                       int height) {

            }
        });
        return surfaceView;
    }
}
