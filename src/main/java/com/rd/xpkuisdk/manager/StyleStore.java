/*
 * Holds the edit screen's application context between init and release, and builds the subtitle
 * style list's address from it.
 */
package com.rd.xpkuisdk.manager;

import android.content.Context;

import com.rd.xpkuisdk.R;

/**
 * Where the editor's styles come from while the edit screen is open: the content server's web root
 * (R.string.base_web_url) and the app context the style stores read the network state with.
 * init(Context) comes with the edit screen; release() with its end.
 */
public class StyleStore {

    /**
     * Created eagerly, so getInstance needs no locking.
     */
    private static final StyleStore INSTANCE = new StyleStore();

    private Context context;

    public static StyleStore getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public synchronized Context getContext() {
        return context;
    }

    /** The subtitle style list's address, or null before init. */
    public synchronized String getStyleListUrl() {
        // The address is the resource's value followed by "subtitle/styles" with no separator
        // added, so the base value must end with a slash.
        return context == null ? null : context.getString(R.string.base_web_url) + "subtitle/styles";
    }

    public synchronized void release() {
        context = null;
    }
}
