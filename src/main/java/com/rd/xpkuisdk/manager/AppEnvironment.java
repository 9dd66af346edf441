/*
 * Counts the users of the music screens' setup. The first init stores the application context and
 * initialises AppPaths, later inits only add to the count, and the last release drops the context.
 */
package com.rd.xpkuisdk.manager;

import android.content.Context;

import com.rd.xpkuisdk.util.AppPaths;

/**
 * What the music screens need set up before they list or download tracks: the editor's folders
 * (AppPaths) under the app's context. init(Context) may be called by each screen; release() is
 * called when the screen that set it up closes.
 */
public class AppEnvironment {

    private static AppEnvironment instance;

    private Context context;
    private int users;

    private AppEnvironment() {
    }

    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (this.context == null) {
            this.context = context.getApplicationContext();
            AppPaths.init(this.context);
        }
        users++;
    }

    public synchronized void release() {
        // Two inits then two releases take users from 2 to 1 to 0, and only the last release
        // clears the context; a release at zero is ignored, so the count never goes negative.
        if (users > 0 && --users == 0) {
            context = null;
        }
    }
}
