package com.rd.xpkuisdk.manager;

import android.content.Context;

/**
 * The editor's session: which editor screen is showing and using the session's resources (the
 * text picture screen registers itself while it is open).
 */
public class EditorSession {
    private static EditorSession instance;
    private Context screen;

    public static synchronized EditorSession getInstance() {
        if (instance == null) {
            instance = new EditorSession();
        }
        return instance;
    }

    public void register(Context screen) {
        this.screen = screen;
    }

    public void unregister() {
        screen = null;
    }
}
