/*
 * Plays a video file through a PlaybackMediaPlayer and draws its frames through the inherited
 * filter editor, exposing MediaController.MediaPlayerControl so a standard controller can drive
 * it. When the superclass calls onPrepared2, the view rebuilds the player for videoPath and
 * prepares playback at the configured size. After that, start, pause and stop move playback
 * between running, paused and stopped; they update the inherited flags under lock and refuse to
 * act while a save is in progress. Prepared, error and completion callbacks are posted to the
 * view's thread. Frames reach rendering through onDrawFrameDataReady and onDrawMainVideo.
 */
package com.rd.car.editor;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.MediaController;

import com.rd.car.CarRecorderManager;

public final class FilterPlaybackView extends FilterVideoEditor implements MediaController.MediaPlayerControl {
    public static final String TAG = "FilterPlaybackView";


    /**
     * Owned by this view: it is created in onPrepared2, released and set to null in
     * releasePlayback, and is null before the first prepare.
     */
    private PlaybackMediaPlayer player;
    /**
     * One 4x4 matrix that player.getTransformMatrix fills and onDrawMainVideo returns, so every
     * caller shares this same array.
     */
    private float[] transformMatrix = new float[16];

    protected FilterPlaybackViewListener listener2;

    public interface FilterPlaybackViewListener {
        void onPrepared(MediaController.MediaPlayerControl mp);
        boolean onError(MediaController.MediaPlayerControl mp, int what, String extra);
        void onCompletion(MediaController.MediaPlayerControl mp);

    }

    public FilterPlaybackView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Every entry starts at 1.0f until the first decoded frame writes a real matrix.
        for (int i = 0; i < transformMatrix.length; i++) {
            transformMatrix[i] = 1.0f;
        }
    }

    public void setPlaybackListener(FilterPlaybackViewListener l){
        this.listener2 = l;

    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing suspends the player, and onResume does not restart it.
        suspendPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public boolean needReload() {
        return (isMediaEditing());
    }


    @Override
    protected void onPrepared2() {
        // While saving, the player is left alone; otherwise the old one is released first so only
        // one player exists at a time.
        if (!saving) {
            releasePlayback();
            createPlayer(videoPath);
            if (preparePlayback(videoConfig.getVideoWidth(), videoConfig.getVideoHeight()) <= 0) {
                initializing = false;
                // A prepare result of zero or less is reported as type 3, code -1.
                onPlaybackError(3, -1, "PrepareSlides  prepare playback failed");
            } else {
                refreshRender();
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener2 != null)
                            listener2.onPrepared(FilterPlaybackView.this);
                        // A start() requested before the source was ready set pendingSave, so it
                        // is replayed here once preparation has succeeded.
                        if (pendingSave) {
                            start();
                            pendingSave = false;
                        }
                    }
                });

            }
        }
    }


    private void createPlayer(String path) {


        // Exceptions from construction or setDataSource are only printed, so onPrepared2 still
        // goes on to preparePlayback.
        try {
            player = new PlaybackMediaPlayer(this);
            player.setDataSource(path);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void cleanUp() {
        // The listener is cleared first so no callback is posted while playback is torn down.
        listener2 = null;
        releasePlayback();
        super.cleanUp();
    }

    private void releasePlayback() {

        if (player != null) {
            player.stop();
            player.suspend();
            player.release();
            player = null;
        }
    }

    private synchronized void stopPlayer() {

        if (player != null) {
            player.stop();
        }
    }

    private synchronized void pausePlayer() {

        if (player != null) {
            player.pause();
        }
    }

    private synchronized void suspendPlayer() {
        if (this.player != null) {
            this.player.suspend();
        }
    }

    @Override
    public synchronized void start() {
        // During a save, start reports code -2 instead of acting.
        if (isSaving()) {
            onPlaybackError(3, -2, "\u4fdd\u5b58\u5c1a\u672a\u5b8c\u6210\uff01");
        } else if (sourceReady) {
            // A paused session goes to pausePlayback and a fresh one to startPlayback; when
            // already running, neither is called.
            if (playbackPending && !playbackRunning) {
                pausePlayback();
            } else if (!playbackRunning) {
                startPlayback();
            }

            synchronized (lock) {
                playbackRunning = true;
                playbackPending = false;
            }
            setKeepScreenOn(true);
        } else {
            // The source is not ready yet, so the request is remembered and onPrepared2 starts
            // playback later.
            pendingSave = true;
        }
    }

    @Override
    public synchronized void pause() {
        if (isSaving()) {
            onPlaybackError(3, -2, "\u4fdd\u5b58\u5c1a\u672a\u5b8c\u6210\uff01");
        } else if (playbackRunning && sourceReady) {
            pausePlayback();
            pausePlayer();

            synchronized (lock) {
                playbackPending = true;
                playbackRunning = false;
            }
            setKeepScreenOn(false);
        }
    }

    public void stop() {
        if (isSaving()) {
            onPlaybackError(3, -2, "\u4fdd\u5b58\u5c1a\u672a\u5b8c\u6210\uff01");
        } else {
            onPlaybackReset();
        }
    }

    @Override
    protected void onPlaybackReset() {
        // Reset acts only when playback is running or paused; the flags are cleared under lock
        // before the player and the render pipeline are stopped.
        if (sourceReady && (playbackRunning || playbackPending)) {
            synchronized (lock) {
                playbackRunning = false;
                playbackPending = false;
            }
            stopPlayer();

            stopPlayback();

            setKeepScreenOn(false);
        }
    }


    @Override
    public int getDuration() {
        // Returns -1 until the source is ready.
        return sourceReady ? duration : -1;
    }

    @Override
    public int getCurrentPosition() {
        // Returns 0 until both the source and the player are prepared.
        if (sourceReady && player.isPrepared())
            return player.getCurrentPosition();
        return 0;
    }

    @Override
    public void seekTo(int i) {

    }

    @Override
    public boolean isPlaying() {
        return playbackRunning;
    }

    public boolean isPausing() {
        synchronized (lock) {
            return playbackPending;
        }
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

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


    protected void onDrawFrameDataReady(int textureId) {
        // A zero texture id queues an onDrawMainVideo(0, 0, 0) call on the GL thread, which
        // advances the player's frame without returning a matrix; a render is requested in both
        // cases.
        if (textureId == 0) {
            debugLog("cycle video open frame data ready cmd:" + textureId);
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    onDrawMainVideo(0, 0, 0);
                }
            });
        }
        requestRender();
    }

    protected void onPlaybackCompletion() {
        // Runs on the view's thread: playback is stopped first, then the listener is told of
        // completion.
        post(new Runnable() {
            @Override
            public void run() {
                stop();
                if (listener2 != null) {
                    listener2.onCompletion(FilterPlaybackView.this);
                }
            }
        });

    }

    @Override
    protected void onPlaybackError(final int type, final int code, final String text) {
        // Only code and text reach the listener. The listener is checked again inside the runnable
        // because cleanUp may clear it before the post runs.
        if (listener2 != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener2 != null) {
                        listener2.onError(FilterPlaybackView.this, code, text);
                    }
                }
            });
        }
    }


    protected float[] onDrawMainVideo(int textureId, int effectIndex, int subEffectIndex) {
        synchronized (lock) {
            try {
                if (playbackRunning || playbackPending || sourceReady) {
                    // The player is copied to a local under lock so a concurrent release cannot
                    // change it mid-call; any exception yields null, as does a frame that fails to
                    // update.
                    PlaybackMediaPlayer player = this.player;
                    // only a non-zero texture id yields the frame's transform matrix
                    if (player != null && player.updateFrame(subEffectIndex) && textureId != 0) {
                        player.getTransformMatrix(transformMatrix);
                        return transformMatrix;
                    }
                }
            } catch (IllegalStateException e) {

            } catch (Exception e) {

            }
            return null;
        }
    }


    @Override
    public int getAudioSessionId() {
        return 0;
    }

    static void debugLog(String info) {
        // Logs only when CarRecorderManager reports debugging is on.
        if (CarRecorderManager.isDebugable()) {
            Log.d(TAG, info);
        }
    }

}
