/*
 * Callbacks that the transition web page makes into the app through the JavaScript bridge:
 * progress reports, downloads and use of a transition.
 */
package com.rd.xpkuisdk.web;

/**
 * What the transition page calls through the "android" bridge.
 */
public interface IJSWebTransition {
    void progress1(String mid, String progress);

    /** Download a transition: id (info), name key, zip URL, transition id. */
    void DownTranstion(String info, String key, String url, String tranId);

    /** Use an already downloaded transition. */
    void useTheTranstion(String key, String path);
}
