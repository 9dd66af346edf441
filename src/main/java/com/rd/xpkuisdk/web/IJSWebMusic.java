package com.rd.xpkuisdk.web;

/**
 * What the music page (singer list) calls through the "android" bridge.
 */
public interface IJSWebMusic {
    /** The user opened a singer: id is the URL of the singer's page. */
    void PersonalMusic(String id);
}
