/*
 * Lets listeners control the player that calls them without depending on BaseVideoView. Its six
 * calls cover starting, pausing, seeking and reading progress, and each of the four nested
 * listener types receives the player as its first argument.
 */
package com.galledor.crazy.panda.player.media;

/**
 * The player as its listeners see it. BaseVideoView implements it and passes itself to every
 * callback. Error and info codes are the android.media.MediaPlayer ones (-110 is a timeout).
 */
public interface VideoPlayer {

    void start();

    void pause();

    void seekTo(int msec);

    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    interface OnPreparedListener {
        void onPrepared(VideoPlayer player);
    }

    interface OnErrorListener {
        /**
         * @return true if the error was handled
         */
        boolean onError(VideoPlayer player, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(VideoPlayer player);
    }

    /**
     * The return value says whether the info was handled; BaseVideoView hands it back to the
     * underlying player.
     */
    interface OnInfoListener {
        boolean onInfo(VideoPlayer player, int what, int extra);
    }
}
