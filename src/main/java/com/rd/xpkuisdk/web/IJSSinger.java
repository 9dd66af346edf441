/*
 * Callbacks that a singer's web page makes into the app through the JavaScript bridge, each taking
 * its values as the page passes them.
 */
package com.rd.xpkuisdk.web;

/**
 * What a singer's page calls through the "android" bridge.
 */
public interface IJSSinger {
    /** Use an already downloaded track. */
    void SelectedMusic(String musicId, String info);

    /** Download a track: pic, id, picture size, artist, name (as the page sends them). */
    void DowningMusic(String pic, String musicId, long picSize, String artist, String musicName);

    void DetailsInfo(String json);

    void FansListJump(String json);
}
