package com.galledor.crazy.panda.live;

/**
 * The view side of a live player; the fragments implement it to show background, loading, play,
 * error and end states.
 */
public interface LivePlayerView {
    /**
     * Update the live background.
     * @param thumbnail the thumbnail pic url.
     */
    void updateBackground(String thumbnail);

    /**
     * Show loading
     */
    void showLoading();

    /**
     * Start play video live.
     */
    void startPlay(String playUrl);

    /**
     * Stop the player.
     */
    void stopPlay();

    /**
     * Error happened
     */
    void error();

    /**
     * Pause
     */
    void pause();

    /**
     * The live has finished.
     */
    void finish();
}
