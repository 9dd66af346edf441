/*
 * Keeps the editing session's extra media in one lazily created shared instance. It holds two
 * music slots, where the picked track takes precedence over the background music, plus the
 * voice-over list, the extra music list kept in timeline order, the subtitle and effect-word lists
 * with the effects built for them, and three durations from which the head and tail lengths are
 * derived. Getters hand out the stored list objects themselves, so a list got earlier stays live
 * only until a setter, saveWords() or release() swaps in a new one. release() puts every instance
 * field back to empty or zero.
 */
package com.rd.xpkuisdk;

import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.fragment.AudioInfo;
import com.rd.xpkuisdk.model.MoreMusicInfo;
import com.rd.xpkuisdk.model.MultiAudioInfo;
import com.rd.xpkuisdk.model.TimeRange;
import com.rd.xpkuisdk.model.WordInfo;

import java.util.ArrayList;

/**
 * What the editing session has added to the video besides the clips, shared by the editor's
 * panels: background music, the picked music track, recorded voice-overs, extra music tracks,
 * subtitles and special-effect words, and the durations the music panels work with. One per
 * process; release() empties it when the editor closes.
 */
public class MusicManager {

    /** Extra (int, ms) of the broadcast that moves the special-effect panel to a position. */
    public static final String POSITION_KEY = "position";

    /** Width / height of the video being edited. */
    public static double aspectRatio;

    /**
     * Created on the first getInstance() call and never replaced; release() empties it instead of
     * dropping it.
     */
    private static MusicManager instance;

    /**
     * Fallback music: getCurrentMusic() uses it only while audioObject is null.
     */
    private AudioObject backgroundMusic;
    private AudioObject audioObject;
    private ArrayList<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
    /**
     * Final and only ever refilled in place, so a reference got from getMoreMusicList() stays
     * current across syncMusicList() and release().
     */
    private final ArrayList<MoreMusicInfo> moreMusicList = new ArrayList<MoreMusicInfo>();
    private ArrayList<WordInfo> subtitles = new ArrayList<WordInfo>();
    private ArrayList<SubtitleEffectsObject> subtitleEffects = new ArrayList<SubtitleEffectsObject>();
    private ArrayList<WordInfo> words = new ArrayList<WordInfo>();
    private ArrayList<TimeRange> specialEffects = new ArrayList<TimeRange>();
    private int videoDuration;
    private int musicDuration;
    private int musicStartTime;

    private MusicManager() {
    }

    /**
     * Synchronized so two threads calling first at the same time cannot each create an instance.
     */
    public static synchronized MusicManager getInstance() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    public AudioObject getBackgroundMusic() {
        return backgroundMusic;
    }

    public void setBackgroundMusic(AudioObject backgroundMusic) {
        this.backgroundMusic = backgroundMusic;
    }

    public void clearBackgroundMusic() {
        backgroundMusic = null;
    }

    /** The track picked in the music panel. */
    public AudioObject getAudioObject() {
        return audioObject;
    }

    public void setAudioObject(AudioObject audioObject) {
        this.audioObject = audioObject;
    }

    public void clearAudioObject() {
        audioObject = null;
    }

    /** The music that plays: the picked track, else the background music (null: none). */
    public AudioObject getCurrentMusic() {
        // With both set, the picked track wins; clearing it with clearAudioObject() makes the
        // background music current again.
        return audioObject != null ? audioObject : backgroundMusic;
    }

    public String getMusicPath() {
        AudioObject music = getCurrentMusic();
        // Null when neither slot holds music.
        return music == null ? null : music.getPath();
    }

    /** The recorded voice-overs. */
    public ArrayList<AudioInfo> getAudioInfos() {
        return audioInfos;
    }

    public void setAudioInfos(ArrayList<AudioInfo> audioInfos) {
        // A null argument becomes an empty list, so getAudioInfos() never returns null.
        this.audioInfos = audioInfos == null ? new ArrayList<AudioInfo>() : audioInfos;
    }

    /** The extra music tracks, in timeline order. */
    public ArrayList<MoreMusicInfo> getMoreMusicList() {
        return moreMusicList;
    }

    /**
     * Keeps the tracks of list in the order of the timeline entries (tracks without an entry on
     * the timeline are dropped) and stores them as the session's extra music.
     */
    public void syncMusicList(ArrayList<MoreMusicInfo> list, ArrayList<MultiAudioInfo> timeline) {
        // The outer loop over timeline gives the order, and each entry takes the first track whose
        // MultiAudioInfo equals it. For example, list [A(e2), B(e1), C(no entry)] with timeline
        // [e1, e2] gives [B, A], and C is dropped. Because ordered is a separate list, passing
        // getMoreMusicList() itself as list still works: clearing it does not lose the result.
        ArrayList<MoreMusicInfo> ordered = new ArrayList<MoreMusicInfo>();
        if (list != null && timeline != null) {
            for (MultiAudioInfo entry : timeline) {
                for (MoreMusicInfo music : list) {
                    // The contains check keeps a track from being taken twice when two timeline
                    // entries equal its MultiAudioInfo; break stops at one track per entry.
                    if (music != null && entry.equals(music.getMultiAudioInfo())
                            && !ordered.contains(music)) {
                        ordered.add(music);
                        break;
                    }
                }
            }
        }
        // The caller's list is rewritten in place to match. With a null timeline nothing matches,
        // so both lists end up empty.
        if (list != null) {
            list.clear();
            list.addAll(ordered);
        }
        moreMusicList.clear();
        moreMusicList.addAll(ordered);
    }

    public ArrayList<WordInfo> getSubtitles() {
        return subtitles;
    }

    public void setSubtitles(ArrayList<WordInfo> subtitles) {
        // Copies the elements into a new list, so later changes to the caller's list do not reach
        // the stored one; the WordInfo objects themselves are shared.
        this.subtitles = new ArrayList<WordInfo>();
        if (subtitles != null) {
            this.subtitles.addAll(subtitles);
        }
    }

    /** The effect objects built for the subtitles, as collectMedia adds them. */
    public ArrayList<SubtitleEffectsObject> getSubtitleEffects() {
        return subtitleEffects;
    }

    public void setSubtitleEffects(ArrayList<SubtitleEffectsObject> subtitleEffects) {
        // Stored as given, not copied.
        this.subtitleEffects = subtitleEffects;
    }

    /** The special-effect words. */
    public ArrayList<WordInfo> getWords() {
        return words;
    }

    /** The subtitles, as the subtitle effect builder reads them. */
    public ArrayList<WordInfo> getWordList() {
        // Returns the same list object as getSubtitles().
        return subtitles;
    }

    /** The special-effect words as last saved. */
    public ArrayList<WordInfo> getSavedWords() {
        // Returns the same list object as getWords().
        return words;
    }

    public void saveWords(ArrayList<WordInfo> list) {
        // Copies into a new list, with null giving an empty one; a list got earlier from
        // getWords() keeps its old content after this.
        ArrayList<WordInfo> copy = new ArrayList<WordInfo>();
        if (list != null) {
            copy.addAll(list);
        }
        words = copy;
    }

    /** Stores the words again after their effects were built. */
    public void updateWords(ArrayList<WordInfo> list) {
        // Goes through saveWords(), so it gets the same copy and null handling.
        saveWords(list);
    }

    /** The effects built for the special-effect words: one time range of effect objects per word. */
    public ArrayList<TimeRange> getSpecialEffects() {
        return specialEffects;
    }

    public void setSpecialEffects(ArrayList<TimeRange> specialEffects) {
        // Stored as given, not copied.
        this.specialEffects = specialEffects;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    /** How long the music runs from its start time (0: the whole video). */
    public void setMusicDuration(int musicDuration) {
        this.musicDuration = musicDuration;
    }

    public void setMusicStartTime(int musicStartTime) {
        this.musicStartTime = musicStartTime;
    }

    /** The part at the start of the video before the music (a theme's head). */
    public int getHeadLength() {
        // The head is the music start time itself.
        return musicStartTime;
    }

    /** The part at the end of the video after the music (a theme's tail). */
    public int getTailLength() {
        // A zero or negative musicDuration means the music runs to the end, so there is no tail.
        if (musicDuration <= 0) {
            return 0;
        }
        // For example, video 30000, start 2000 and music 25000 leave a tail of 3000. Music that
        // would run past the end gives a negative value, which is clamped to 0.
        return Math.max(videoDuration - musicStartTime - musicDuration, 0);
    }

    public void setAspectRatio(double ratio) {
        // Writes the static field through the instance; release() does not reset it.
        aspectRatio = ratio;
    }

    /** Empties the session (the editor closed). */
    public void release() {
        // Every list except moreMusicList is replaced by a new one, so lists handed out earlier
        // keep their content. moreMusicList is final and is cleared in place instead.
        backgroundMusic = null;
        audioObject = null;
        audioInfos = new ArrayList<AudioInfo>();
        moreMusicList.clear();
        subtitles = new ArrayList<WordInfo>();
        subtitleEffects = new ArrayList<SubtitleEffectsObject>();
        words = new ArrayList<WordInfo>();
        specialEffects = new ArrayList<TimeRange>();
        videoDuration = 0;
        musicDuration = 0;
        musicStartTime = 0;
    }
}
