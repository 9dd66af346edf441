/*
 * Timeline entry for an extra track whose end is derived rather than set directly. It starts equal
 * to start, and setInfo moves it to start plus the picked clip length. equals compares start, end,
 * name and the pick's path and range. hashCode uses only start and end, which equals also
 * compares, so equal entries always hash alike.
 */
package com.rd.xpkuisdk.model;

/**
 * The timeline entry of an extra audio track: where it starts on the timeline, how long it runs
 * (from the picked clip range), its name and the picked music.
 */
public class MultiAudioInfo {

    private int start;
    private int end;
    private String name;
    private AudioMusicInfo info;

    public MultiAudioInfo(int start) {
        this.start = start;
        this.end = start;
    }

    /**
     * Copies the reference to the pick, so the copy and the original share one AudioMusicInfo.
     */
    public MultiAudioInfo(MultiAudioInfo other) {
        this.start = other.start;
        this.end = other.end;
        this.name = other.name;
        this.info = other.info;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public AudioMusicInfo getInfo() {
        return info;
    }

    /** The picked music; the entry then runs for the picked clip length from its start. */
    public void setInfo(AudioMusicInfo info) {
        this.info = info;
        if (info != null) {
            // Example: start 5000 with a pick from 2000 to 9000 gives end 12000. A pick whose end
            // is before its start has length 0, so end equals start. A null pick keeps the old
            // end.
            this.end = start + Math.max(info.getEnd() - info.getStart(), 0);
        }
    }

    /** The part that is edited when the music of the track is replaced. */
    public MultiAudioInfo getEditInfo() {
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MultiAudioInfo)) {
            return false;
        }
        MultiAudioInfo m = (MultiAudioInfo) o;
        // The pick's name and duration are not compared, only its path and start..end range.
        return start == m.start && end == m.end
                && (name == null ? m.name == null : name.equals(m.name))
                && (info == null ? m.info == null
                : m.info != null && same(info.getPath(), m.info.getPath())
                && info.getStart() == m.info.getStart() && info.getEnd() == m.info.getEnd());
    }

    @Override
    public int hashCode() {
        return 31 * start + end;
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
