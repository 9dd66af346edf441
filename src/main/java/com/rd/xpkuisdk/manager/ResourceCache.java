/*
 * Keeps the application context from the last init until release; a later init replaces it.
 */
package com.rd.xpkuisdk.manager;

import android.content.Context;

/**
 * The editor screen's hold on the application context for its resources, from the screen's
 * start (init) to its end (release).
 */
public class ResourceCache {
    private static ResourceCache instance;
    private Context context;

    public static synchronized ResourceCache getInstance() {
        if (instance == null) {
            instance = new ResourceCache();
        }
        return instance;
    }

    public void init(Context context) {
        // Keeps the application context rather than the screen's, so holding it does not keep the
        // screen alive.
        this.context = context.getApplicationContext();
    }

    public void release() {
        context = null;
    }
}
