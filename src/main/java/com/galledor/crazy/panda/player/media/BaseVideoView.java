/*
 * Wraps one IjkMediaPlayer at a time behind the VideoPlayer calls. currentState tracks what the
 * player has reached, and targetState records what callers asked for. start, pause and seekTo act
 * on the player only once it is past preparing; before that they only record the request. Player
 * callbacks update both states and forward to the listeners set on the view, passing the view
 * itself. The surface callback ties the display to the surface's lifetime: a new surface is
 * attached to a live player, or opens the stored path unless ignoreOpenVideo is set.
 */
package com.galledor.crazy.panda.player.media;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A VideoView over IjkMediaPlayer. The player is opened by setVideoPath and resume, and attached
 * to the surface whenever the surface exists. Calls made before the player is prepared are kept:
 * start() in the target state and seekTo() in seekWhenPrepared, both applied in onPrepared.
 * suspend() releases the player but keeps the path and the target state, so that resume() opens
 * it again where it was.
 */
public class BaseVideoView extends SurfaceView implements VideoPlayer {
    private static final String TAG = "BaseVideoView";

    /**
     * isInPlaybackState counts PREPARED, PLAYING, PAUSED and PLAYBACK_COMPLETED as usable, and
     * only onPrepared first moves the player into them.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * Kept across suspend and release so that openVideo can reopen it. While it is null, openVideo
     * does nothing.
     */
    private String path;
    private IMediaPlayer mediaPlayer;
    private SurfaceHolder surfaceHolder;
    private int currentState = STATE_IDLE;
    /**
     * What callers last asked for. onPrepared starts the player when this is STATE_PLAYING.
     */
    private int targetState = STATE_IDLE;
    /**
     * A seek in ms requested before preparing. Zero means no seek is pending.
     */
    private int seekWhenPrepared;
    /**
     * The last percent from the buffering callback, 0 to 100. It is reset to 0 on each open.
     */
    private int bufferPercentage;
    /**
     * False until onPrepared runs, and reset to false on each open.
     */
    private boolean canPause;
    /**
     * When set, a new surface does not open the last path again; the next setVideoPath clears it.
     */
    private boolean ignoreOpenVideo;

    private VideoPlayer.OnPreparedListener onPreparedListener;
    private VideoPlayer.OnErrorListener onErrorListener;
    private VideoPlayer.OnCompletionListener onCompletionListener;
    private VideoPlayer.OnInfoListener onInfoListener;

    public BaseVideoView(Context context) {
        super(context);
        initVideoView();
    }

    public BaseVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVideoView();
    }

    public BaseVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initVideoView();
    }

    /**
     * All three constructors share this setup. Registering the surface callback here is what lets
     * a new surface attach or open the player.
     */
    private void initVideoView() {
        getHolder().addCallback(surfaceCallback);
        setFocusable(true);
        setFocusableInTouchMode(true);
        currentState = STATE_IDLE;
        targetState = STATE_IDLE;
    }

    /**
     * Clears the pending seek and the ignore flag, then opens at once. If no surface exists yet,
     * the player prepares without a display and gets one in surfaceCreated.
     */
    public void setVideoPath(String path) {
        this.path = path;
        seekWhenPrepared = 0;
        ignoreOpenVideo = false;
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setIgnoreOpenVideo(boolean ignore) {
        ignoreOpenVideo = ignore;
    }

    /**
     * Always builds a fresh player. The old one is released first, but targetState survives, so a
     * start requested earlier still happens in onPrepared.
     */
    private void openVideo() {
        if (path == null) {
            return;
        }
        release(false);
        bufferPercentage = 0;
        canPause = false;
        try {
            IjkMediaPlayer player = new IjkMediaPlayer();
            // The view decides when to start, through targetState.
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
            mediaPlayer = player;
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(sizeChangedListener);
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnInfoListener(infoListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateListener);
            // prepareAsync returns at once, and the state stays PREPARING until preparedListener
            // runs.
            mediaPlayer.setDataSource(path);
            if (surfaceHolder != null) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
            mediaPlayer.setScreenOnWhilePlaying(true);
            mediaPlayer.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException | SecurityException e) {
            // A setup failure goes through the same errorListener as a player error, with
            // MEDIA_ERROR_UNKNOWN and extra 0, so listeners see one path for both kinds of
            // failure.
            Log.w(TAG, "Unable to open content: " + path, e);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(mediaPlayer, IMediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * Does nothing when there is no player. When clearTargetState is false, as it is from
     * openVideo and suspend, a pending start or pause is kept.
     */
    private void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null
                && currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /**
     * Records STATE_PLAYING either way, so a start issued before preparing runs later from
     * onPrepared.
     */
    @Override
    public void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * Pauses the player only while it is playing, but always records STATE_PAUSED so that
     * onPrepared will not start it.
     */
    @Override
    public void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    /**
     * Releases the player and keeps path, target state and any pending seek for resume().
     */
    public void suspend() {
        release(false);
    }

    /**
     * Opens the kept path again. The target state decides whether playback starts once the player
     * is prepared, and any pending seek is replayed then.
     */
    public void resume() {
        openVideo();
    }

    /**
     * Unlike suspend, this clears targetState, so a later resume reopens the path but does not
     * start playback on its own.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Before preparing, the position waits in seekWhenPrepared, and a later call replaces an
     * earlier one. A direct seek clears any pending position.
     */
    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * @return the duration in ms, or -1 before the player is prepared
     */
    @Override
    public int getDuration() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getDuration();
        }
        return -1;
    }

    /**
     * Returns 0 without a prepared player, where getDuration returns -1.
     */
    @Override
    public int getCurrentPosition() {
        if (isInPlaybackState()) {
            return (int) mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public boolean canPause() {
        return canPause;
    }

    /**
     * @return the part of a streamed source buffered so far, from 0 to 1
     */
    public float getCachePercentage() {
        // bufferPercentage is an int, so dividing by 100f gives a float: 45 becomes 0.45.
        return mediaPlayer != null ? bufferPercentage / 100f : 0f;
    }

    public void setOnPreparedListener(VideoPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(VideoPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnCompletionListener(VideoPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnInfoListener(VideoPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    /**
     * Runs the outside listener first, then the pending seek, then the deferred start. A seek made
     * inside the listener acts directly and clears the pending one.
     */
    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            canPause = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(BaseVideoView.this);
            }
            // Copied out first because seekTo, now that the player is in a playback state, clears
            // the field.
            int seekToPosition = seekWhenPrepared;
            if (seekToPosition != 0) {
                seekTo(seekToPosition);
            }
            // start() now finds a playback state and so starts the player.
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    /**
     * Sizes the surface buffer to the video and requests a new layout. A zero width or height is
     * ignored.
     */
    private final IMediaPlayer.OnVideoSizeChangedListener sizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            if (width != 0 && height != 0) {
                getHolder().setFixedSize(width, height);
                requestLayout();
            }
        }
    };

    /**
     * Sets both states to PLAYBACK_COMPLETED, which isInPlaybackState still accepts, so start()
     * acts on the same player without reopening it.
     */
    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(BaseVideoView.this);
            }
        }
    };

    /**
     * Both states become STATE_ERROR, so start, pause and seekTo stop acting on the player until
     * it is reopened. Without an outside listener, the error is reported as handled.
     */
    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.d(TAG, "Error: " + what + "," + extra);
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (onErrorListener != null) {
                return onErrorListener.onError(BaseVideoView.this, what, extra);
            }
            return true;
        }
    };

    /**
     * Forwards info codes to the outside listener and reports them as handled when no listener is
     * set.
     */
    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                return onInfoListener.onInfo(BaseVideoView.this, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercentage = percent;
        }
    };

    /**
     * surfaceCreated attaches a live player to the new surface, or opens the stored path when
     * there is no player and ignoreOpenVideo is false. surfaceDestroyed detaches the display but
     * keeps the player.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceHolder = holder;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            } else if (!ignoreOpenVideo) {
                openVideo();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceHolder = null;
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };
}
