package com.rd.xpkuisdk.web;

/**
 * What the theme page calls through the "android" bridge.
 */
public interface IJSTheme {
    /** Download the theme zip at url. */
    void DownTheme(String id, String name, String url);

    /** Use an already downloaded theme. */
    void useTheTheme(String id, String url);
}
