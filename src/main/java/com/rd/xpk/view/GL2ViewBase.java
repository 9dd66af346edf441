/*
 * Adapts the car editor's GL view to the xpk editor's names. The constructor sets OpenGL ES 2 and
 * calls createRenderer, in which the subclass passes its renderer to bindRenderer, which wraps it
 * in the parent's interface. The pause and resume overrides run the parent's handling first and
 * then forward to abstract hooks.
 */
package com.rd.xpk.view;

import android.content.Context;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The editor's GL view: the car editor's GL host (OpenGL ES 2, its own render thread) with the
 * names the xpk editor uses. The subclass makes its renderer in createRenderer(), called once from
 * the constructor, and hands it over with bindRenderer. The renderer hears onViewDestroyed on the
 * render thread when the surface goes away.
 */
public abstract class GL2ViewBase extends com.rd.car.editor.GL2ViewBase {

    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onViewDestroyed(GL10 gl);
    }

    public GL2ViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        // Runs inside this constructor, before the subclass constructor body and field
        // initializers. Fields that the subclass assigns there still hold their default values
        // when createRenderer runs.
        createRenderer();
    }

    protected abstract void createRenderer();

    public abstract void onViewPause();

    public abstract void onViewResume();

    protected void bindRenderer(final Renderer renderer) {
        setRenderer(new com.rd.car.editor.GL2ViewBase.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                renderer.onSurfaceCreated(gl, config);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                renderer.onSurfaceChanged(gl, width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                renderer.onDrawFrame(gl);
            }

            @Override
            public void onSurfaceDestroyed(GL10 gl) {
                // The parent's surface-destroyed callback reaches the renderer as onViewDestroyed.
                renderer.onViewDestroyed(gl);
            }
        });
    }

    @Override
    public void onPause() {
        // The parent pauses first and the subclass hook runs after it; resume follows the same
        // order.
        super.onPause();
        onViewPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        onViewResume();
    }
}
