/*
 * Holds the DownloadItem behind a music list row and turns it into an AudioMusicInfo that covers
 * the whole file.
 */
package com.rd.xpkuisdk.model;

/**
 * One track row of the music list (MusicListAdapter.TreeNode.audioInfo): the music file it shows.
 */
public class MusicEntry {
    private DownloadItem item;

    public DownloadItem getItem() {
        return item;
    }

    public void setItem(DownloadItem item) {
        this.item = item;
    }

    @Override
    public String toString() {
        return "MusicEntry{" + (item == null ? "null" : item.getPath()) + "}";
    }

    /** The row's track as a pick: the whole file, from 0 to its duration. */
    public AudioMusicInfo getAudioInfo() {
        if (item == null) {
            return null;
        }
        // The long duration is narrowed to int for both end and duration, so the pick runs from 0
        // to the full length.
        return new AudioMusicInfo(item.getPath(), item.getTitle(), 0, (int) item.getDuration(),
                (int) item.getDuration());
    }
}
