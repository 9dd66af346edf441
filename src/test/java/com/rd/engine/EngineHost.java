/*
 * Gives engine tests the parts the window system would normally supply. activity() builds a plain
 * activity to host views, findSurfaceView looks for the first SurfaceView in a view tree,
 * showSurface makes that view's surface appear with a size, and file writes text to a file.
 */
package com.rd.engine;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the phone's window system does for the engine's views and has no compositor here: the
 * surface of a SurfaceView appearing with a size. Plus a plain activity to hold the views and a
 * file with the given bytes.
 */
final class EngineHost {

    static Activity activity() {
        // setup() moves the activity through create, start and resume, so views added to it are
        // attached.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Depth-first search in child order: the view itself, then each child's subtree; returns the
     * first SurfaceView found, or null if none.
     */
    static SurfaceView findSurfaceView(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = findSurfaceView(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }

    /**
     * Runs surfaceCreated then surfaceChanged on every callback with the given size; a callback
     * added after this call gets neither.
     */
    static void showSurface(SurfaceView view, int width, int height) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 1, width, height);
        }
    }

    /**
     * Writes content as UTF-8 under name in dir, replacing any existing file, and returns it.
     */
    static File file(File dir, String name, String content) throws Exception {
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(content.getBytes("UTF-8"));
        out.close();
        return f;
    }
}
