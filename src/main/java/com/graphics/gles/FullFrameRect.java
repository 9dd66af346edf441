/*
 * Draws a texture over the whole viewport. A fixed quad in clip space and its matching texture
 * coordinates sit in direct buffers and are passed, with an identity MVP matrix and the caller's
 * texture matrix, to Texture2dProgram.draw. The program is owned here and freed by release.
 */
package com.graphics.gles;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a texture over the whole viewport with a program.
 */
public class FullFrameRect {

    /**
     * Corners in triangle strip order: bottom-left, bottom-right, top-left, top-right, spanning
     * the full -1 to 1 range of clip space.
     */
    private static final float[] VERTICES = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /**
     * The same corners in 0 to 1 texture space, so only texMatrix changes how the image is mapped.
     */
    private static final float[] TEX_COORDS = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    private final FloatBuffer vertices = buffer(VERTICES);
    private final FloatBuffer texCoords = buffer(TEX_COORDS);
    /**
     * With an identity MVP, the vertices land in clip space as given and fill the viewport.
     */
    private final float[] identity = new float[16];
    private Texture2dProgram program;

    public FullFrameRect(Texture2dProgram program) {
        this.program = program;
        Matrix.setIdentityM(identity, 0);
    }

    /**
     * @param doEglCleanup whether the GL program is freed too (false when the context is already gone)
     */
    public void release(boolean doEglCleanup) {
        if (program != null) {
            if (doEglCleanup) {
                program.release();
            }
            program = null;
        }
    }

    public void drawFrame(int textureId, float[] texMatrix) {
        // Must not run after release, which clears program.
        program.draw(identity, vertices, texCoords, textureId, texMatrix);
    }

    private static FloatBuffer buffer(float[] values) {
        // GL reads the data outside the Java heap, so the buffer is direct and in native byte
        // order; 4 bytes per float, so 8 floats take 32 bytes.
        FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // put advances the position; resetting it to 0 makes GL read from the first value.
        fb.put(values).position(0);
        return fb;
    }
}
