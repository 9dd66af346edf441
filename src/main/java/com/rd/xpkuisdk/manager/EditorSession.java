/*
 * Holds the session's application context, with a registered screen's context as a fallback.
 * Whichever is set is used to look up downloaded font files under the app's files folder.
 */
package com.rd.xpkuisdk.manager;

import android.content.Context;

import java.io.File;

/**
 * The editing session's shared context: the editor screen opens it (init) and closes it
 * (release); a screen opened on top of it (the text picture) registers while it runs. It finds the
 * downloaded font files by their code.
 */
public class EditorSession {
    private static EditorSession instance;
    private Context context;
    private Context registered;

    public static synchronized EditorSession getInstance() {
        if (instance == null) {
            instance = new EditorSession();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Registering before any init also starts the session with that screen's application context.
     */
    public void register(Context context) {
        registered = context;
        if (this.context == null) {
            init(context);
        }
    }

    /**
     * Leaves the session context in place; only release clears it.
     */
    public void unregister() {
        registered = null;
    }

    public void release() {
        registered = null;
        context = null;
    }

    /**
     * The downloaded font file (.ttf or .otf) named by the code, or null when it is not on the
     * device.
     */
    public String getFontPath(String fontCode) {
        // Uses the session context first, else the registered one; with neither, or with no code,
        // there is nothing to look up.
        Context c = context != null ? context : registered;
        if (c == null || fontCode == null) {
            return null;
        }
        File dir = new File(c.getFilesDir(), "fonts");
        // A .ttf file wins over an .otf file: code "abc" checks fonts/abc.ttf first, then
        // fonts/abc.otf.
        for (String ext : new String[]{".ttf", ".otf"}) {
            File f = new File(dir, fontCode + ext);
            if (f.isFile()) {
                return f.getAbsolutePath();
            }
        }
        return null;
    }
}
