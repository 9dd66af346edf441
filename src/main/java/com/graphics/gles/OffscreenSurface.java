/*
 * Wraps one pbuffer surface made through EglCore. The constructor creates it at the given size,
 * makeCurrent binds it with the core's context so GL draws into it, and captureBitmap reads back
 * whatever was drawn. releaseEglSurface destroys only the surface; release also drops the core
 * reference but leaves the core itself for its owner to release.
 */
package com.graphics.gles;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * An off-screen (pbuffer) EGL surface of a fixed size, whose pixels can be read back as a bitmap.
 */
public class OffscreenSurface {

    private EglCore eglCore;
    private EGLSurface surface = EGL14.EGL_NO_SURFACE;
    private final int width;
    private final int height;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        this.eglCore = eglCore;
        this.width = width;
        this.height = height;
        // Throws RuntimeException from EglCore when the pbuffer can't be created.
        surface = eglCore.createOffscreenSurface(width, height);
    }

    public void makeCurrent() {
        eglCore.makeCurrent(surface);
    }

    public void releaseEglSurface() {
        if (surface != EGL14.EGL_NO_SURFACE) {
            eglCore.releaseSurface(surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
    }

    public void release() {
        releaseEglSurface();
        eglCore = null;
    }

    /**
     * The surface's pixels; GL rows run bottom-up, so the picture comes out upside down (the
     * caller flips it).
     */
    public Bitmap captureBitmap() {
        // 4 bytes per RGBA pixel; for example 640 x 480 gives 1,228,800 bytes.
        ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN);
        // Reads from whichever surface is current, so makeCurrent and drawing must come first on
        // this thread.
        GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
        // Back to position 0 so the copy reads the pixels from the start.
        buf.rewind();
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The RGBA byte order from glReadPixels matches how ARGB_8888 is laid out in memory, so no
        // channel swap is needed.
        bmp.copyPixelsFromBuffer(buf);
        return bmp;
    }
}
