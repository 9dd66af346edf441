/*
 * Declares what an editor host offers its edit panels: player control (refresh, play, seek, stop,
 * position), the media and editor being edited, and registration of playback listeners. The
 * default methods give panels a working call on every host. Music-related calls fall back onto the
 * playback list and the player refresh, and the remaining music and looping calls do nothing
 * unless a host overrides them.
 */
package com.rd.xpkuisdk;

import android.graphics.RectF;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;

import java.util.List;

/**
 * What the edit panels (themes, music, voice-over, subtitles, effects, doodles, transitions) ask of
 * the editor screen hosting them (VideoEditActivity): its preview player, the media being edited
 * and the listeners told about playback.
 */
public interface EditorActivity {

    /**
     * Told about the host's playback; implementers override what they need.
     */
    interface PlaybackListener {
        default void onPrepared(EnhanceVideoEditor editor) {
        }

        default void onStart() {
        }

        default void onProgress(int position, int duration) {
        }

        default void onStop() {
        }

        default void onComplete() {
        }
    }

    /**
     * A touch on the preview while the theme panel is open: whether it hit the theme title, and
     * where.
     */
    interface ThemeTouchHandler {
        void onThemeTouch(boolean hit, RectF area);
    }

    void reloadMedia(boolean clearOldAudio, List<MediaObject> newList);

    void refreshPlayer(boolean updateMusic);

    void startPlay();

    void showPausedState();

    void seekTo(int position);

    int getPlaybackPosition();

    void stopPlayback();

    boolean isPlaying();

    void setFilter(int filterId);

    int getDuration();

    void addPlaybackListener(PlaybackListener listener);

    void removePlaybackListener(PlaybackListener listener);

    List<ImageObject> getImageObjects();

    EnhanceVideoEditor getEditor();

    void dismissLoading();

    void updatePreviewRect(boolean crop, RectF sourceRect);

    /**
     * A panel's overlays (e.g. the doodles) changed or its edit ended: the player is rebuilt, and
     * its editor made again at the position it was at, so it shows the panel's current effects.
     */
    default void setEditing(boolean editing) {
        // The position is read before refreshPlayer so the seek can return the rebuilt player to
        // the same time.
        int position = getPlaybackPosition();
        // false keeps the music as it is while the player is rebuilt.
        refreshPlayer(false);
        seekTo(position);
    }
    /** Whether the next refresh rebuilds the whole preview (true) or keeps it and only changes the music (false). */
    default void setReloadFlag(boolean reload) {
    }

    /** The music panel opened its track editor (range and volume): the host shows that state. */
    default void onShowMusicEdit() {
    }

    /**
     * A panel told about the host's playback, its music and touches on the preview (the same
     * listener as PlaybackListener, under the name the music and theme panels use).
     */
    interface MusicChangeListener extends PlaybackListener {
        /**
         * Empty defaults let the music and theme panels override only the callbacks they handle.
         */
        default void onMusicChanged() {
        }

        default void onTouchPoint(int x, int y) {
        }

        default void onTouchReset() {
        }
    }

    default void addMusicChangeListener(MusicChangeListener listener) {
        // Music listeners share the playback listener list, so one registered here receives every
        // PlaybackListener callback.
        addPlaybackListener(listener);
    }

    default void removeMusicChangeListener(MusicChangeListener listener) {
        // Removal goes to the same list, so a listener added by either method can be removed by
        // either.
        removePlaybackListener(listener);
    }

    /**
     * Whether the music panel is open.
     */
    default boolean isMusicEditing() {
        // Hosts that do not override this always report the music panel as closed.
        return false;
    }

    /**
     * Turns the background music on or off.
     */
    default void setMusicEnabled(boolean enabled) {
    }

    /**
     * Shows the music panel's state again (after the theme changed the music's range).
     */
    default void refreshMusicView() {
        // By default the panel's view is not touched; the preview is rebuilt without changing the
        // music.
        refreshPlayer(false);
    }

    /**
     * The subtitle and special-text panels turn looping off while they edit. The edit screen's
     * preview plays to its end and stops (it does not loop), so that needs nothing of it.
     */
    default void setLooping(boolean looping) {
    }

    /**
     * The multi-track music panel's list is applied (true: the preview plays its tracks again) or
     * being edited (false).
     */
    default void setMusicMode(boolean applied) {
    }

    /** The multi-track music panel moves the preview to this time (ms). */
    default void setMusicPosition(int position) {
        // By default this is a plain seek on the host's player.
        seekTo(position);
    }
}
