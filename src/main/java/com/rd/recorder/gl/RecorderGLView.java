/*
 * Adapts the recorder's own Renderer interface to the one GL2ViewBase expects, so one
 * attachRenderer call links surface creation, resizing, drawing and teardown to a renderer. The
 * renderer also gets hooks that run just before and just after each frame.
 */
package com.rd.recorder.gl;

import android.content.Context;
import android.opengl.EGLConfig;

import com.rd.car.editor.GL2ViewBase;

import javax.microedition.khronos.opengles.GL10;

/**
 * The recorder's GL host: a GL2ViewBase (render thread, EGL14 window surface, no crash where the
 * host has no EGL display) whose renderer is also called around each frame and when the surface
 * goes away.
 */
public class RecorderGLView extends GL2ViewBase {

    /**
     * Called in this order: created, changed, then for each frame pre-draw, draw and post-draw,
     * and destroyed when the surface goes.
     */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onSurfaceDestroyed(GL10 gl);

        void onPreDraw(GL10 gl);

        void onDrawFrame(GL10 gl);

        void onPostDraw(GL10 gl);
    }

    public RecorderGLView(Context context) {
        super(context);
    }

    /**
     * Hands the renderer to the render thread; it is called around each frame.
     */
    public void attachRenderer(final Renderer renderer) {
        setRenderer(new GL2ViewBase.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, javax.microedition.khronos.egl.EGLConfig config) {
                // The renderer always gets a null config, because the incoming config is the javax
                // type while this interface declares android.opengl.EGLConfig, and no conversion
                // is made.
                renderer.onSurfaceCreated(gl, null);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // The three hooks run in a fixed order on every frame, so onPostDraw always comes
                // after the frame's draw calls have been issued.
                renderer.onPreDraw(gl);
                renderer.onDrawFrame(gl);
                renderer.onPostDraw(gl);
            }

            @Override
            public void onSurfaceDestroyed(GL10 gl) {
                renderer.onSurfaceDestroyed(gl);
            }
        });
    }
}
