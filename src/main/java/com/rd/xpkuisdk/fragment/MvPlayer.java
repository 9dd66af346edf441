/*
 * Holds the preview's sound settings for the whole process: a mute flag that is only stored, and a
 * music volume that is clamped and pushed to the current music whenever it is set.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpkuisdk.MusicManager;

/**
 * The sound of the editor's preview as the music panel sets it: whether the clips' original
 * sound is muted and the music's volume (0..100, applied to the session's current music). One per
 * process, reached through getmPlayer().
 */
public class MvPlayer {

    private static MvPlayer player;

    private boolean mute;
    /**
     * Starts at half volume and always stays within 0..100.
     */
    private int musicVolume = 50;

    private MvPlayer() {
    }

    public static synchronized MvPlayer getmPlayer() {
        if (player == null) {
            player = new MvPlayer();
        }
        return player;
    }

    /** Whether the clips' original sound is off. */
    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public int getMusicVolume() {
        return musicVolume;
    }

    /** The music's volume, 0..100; the session's current music plays at it. */
    public void setMusicVolume(int volume) {
        // Clamps out-of-range input, so 150 becomes 100 and -5 becomes 0; the clamped value is
        // stored even when no music is current.
        musicVolume = Math.max(0, Math.min(100, volume));
        AudioObject music = MusicManager.getInstance().getCurrentMusic();
        if (music != null) {
            music.setFactor(musicVolume);
        }
    }
}
