/*
 * Sets up EGL for GLES 2 rendering. The constructor gets and initializes the default display,
 * picks the first RGBA 8888 config that works for both pbuffer and window surfaces, and creates a
 * GLES 2 context, throwing RuntimeException at any failed step. Display, config and context stay
 * in fields for the package methods that OffscreenSurface calls. The order of use is: create the
 * core, create a surface, make it current before drawing, destroy the surface, then call release,
 * which tears everything down.
 */
package com.graphics.gles;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * An EGL display and GLES 2 context, optionally sharing textures with another context, and the
 * surfaces made with it.
 */
public class EglCore {

    private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    private EGLContext context = EGL14.EGL_NO_CONTEXT;
    private EGLConfig config;

    /**
     * @param sharedContext the context to share textures with, or null
     * @param flags         unused here (no recordable / GLES 3 choice)
     */
    public EglCore(EGLContext sharedContext, int flags) {
        // EGL takes EGL_NO_CONTEXT, not null, to mean "share with nothing".
        if (sharedContext == null) {
            sharedContext = EGL14.EGL_NO_CONTEXT;
        }
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        int[] version = new int[2];
        if (display == null || display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT | EGL14.EGL_WINDOW_BIT, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // The call can succeed yet match nothing, so num[0] == 0 is checked as well.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, num, 0) || num[0] == 0) {
            throw new RuntimeException("unable to find an EGL config");
        }
        config = configs[0];
        context = EGL14.eglCreateContext(display, config, sharedContext,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("unable to create an EGL context");
        }
    }

    EGLSurface createOffscreenSurface(int width, int height) {
        EGLSurface surface = EGL14.eglCreatePbufferSurface(display, config,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("unable to create a pbuffer surface");
        }
        return surface;
    }

    void makeCurrent(EGLSurface surface) {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
    }

    void releaseSurface(EGLSurface surface) {
        // The surface must not be used afterwards; the caller drops its handle.
        EGL14.eglDestroySurface(display, surface);
    }

    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound from this thread first, so the context and the display can be
            // destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        config = null;
    }
}
