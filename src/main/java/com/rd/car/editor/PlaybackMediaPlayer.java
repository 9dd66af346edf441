package com.rd.car.editor;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

/**
 * FilterPlaybackView's sound and picture source: an android.media.MediaPlayer whose frames go to a
 * SurfaceTexture on the texture the native renderer names when it first asks for a frame.
 * updateFrame latches a new frame when one has arrived, and getTransformMatrix gives its matrix.
 */
class PlaybackMediaPlayer implements MediaPlayer.OnPreparedListener, SurfaceTexture.OnFrameAvailableListener {

    private final FilterPlaybackView view;
    private MediaPlayer player;
    private SurfaceTexture surfaceTexture;
    private Surface surface;
    private boolean prepared;
    private boolean frameAvailable;

    PlaybackMediaPlayer(FilterPlaybackView view) {
        this.view = view;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
        player.prepareAsync();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (view.isPlaying()) {
            mp.start();
        }
    }

    public synchronized boolean isPrepared() {
        return prepared;
    }

    public synchronized int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public synchronized void pause() {
        if (prepared && player.isPlaying()) {
            player.pause();
        }
    }

    public synchronized void stop() {
        if (prepared) {
            player.stop();
            prepared = false;
        }
    }

    /**
     * Drops the picture output; the player keeps its state.
     */
    public synchronized void suspend() {
        if (player != null) {
            player.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    public synchronized void release() {
        suspend();
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    /**
     * Called on the GL thread with the texture frames go to: the first call binds the player's
     * output to it and starts playback. True when a new frame was latched.
     */
    public synchronized boolean updateFrame(int textureId) {
        if (player == null) {
            return false;
        }
        if (surfaceTexture == null && textureId != 0) {
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setOnFrameAvailableListener(this);
            surface = new Surface(surfaceTexture);
            player.setSurface(surface);
            if (prepared && !player.isPlaying()) {
                player.start();
            }
        }
        if (surfaceTexture == null || !frameAvailable) {
            return false;
        }
        frameAvailable = false;
        surfaceTexture.updateTexImage();
        return true;
    }

    public synchronized void getTransformMatrix(float[] matrix) {
        if (surfaceTexture != null) {
            surfaceTexture.getTransformMatrix(matrix);
        }
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture st) {
        frameAvailable = true;
    }
}
