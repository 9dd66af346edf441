/*
 * Read-only view of one stored music track: its path, display name, duration and database id.
 */
package com.rd.xpkuisdk.model;

/**
 * A track from the music history (MusicDatabase).
 */
public interface MusicRecord {

    String getPath();

    String getName();

    int getDuration();

    long getId();
}
