/*
 * Wraps the engine's AudioObject for one extra track together with its MultiAudioInfo timeline
 * entry. The time getters read straight from the AudioObject, so they follow any edit made to that
 * object.
 */
package com.rd.xpkuisdk.model;

import com.rd.xpk.editor.modal.AudioObject;

/**
 * An extra audio track of the "more music" timeline: the engine's audio object (source, clip
 * range, place on the timeline, mix factor) and its timeline entry.
 */
public class MoreMusicInfo {

    private final AudioObject mediaObject;
    /**
     * null until set. The copy constructor keeps a null entry null.
     */
    private MultiAudioInfo multiAudioInfo;

    public MoreMusicInfo(AudioObject audioObject) {
        this.mediaObject = audioObject;
    }

    /** A copy to edit: its own audio object and timeline entry. */
    public MoreMusicInfo(MoreMusicInfo m) {
        this.mediaObject = new AudioObject(m.mediaObject);
        // The AudioMusicInfo inside the entry stays shared with the source, because
        // MultiAudioInfo's copy constructor copies only the reference.
        this.multiAudioInfo = m.multiAudioInfo == null ? null : new MultiAudioInfo(m.multiAudioInfo);
    }

    public AudioObject getMediaObject() {
        return mediaObject;
    }

    public MultiAudioInfo getMultiAudioInfo() {
        return multiAudioInfo;
    }

    public void setMultiAudioInfo(MultiAudioInfo multiAudioInfo) {
        this.multiAudioInfo = multiAudioInfo;
    }

    public String getPath() {
        return mediaObject.getPath();
    }

    /** Where the track starts on the timeline. */
    public int getStartTime() {
        return mediaObject.getTimelineStart();
    }

    /** The clip range used from the source. */
    public int getStart() {
        return mediaObject.getClipStart();
    }

    public int getEnd() {
        return mediaObject.getClipEnd();
    }
}
