/*
 * Compiles and links a shader pair at construction, which needs a current GLES context on the
 * calling thread, and caches the locations of the attributes and uniforms. The vertex shader
 * applies the MVP matrix to the position and the texture matrix to the texture coordinate. The
 * fragment shader samples a sampler2D, or a samplerExternalOES for TEXTURE_EXT, and textureTarget
 * holds the matching bind target. draw sets all the state for one quad and resets it afterwards,
 * so nothing stays bound between calls. release deletes the program and needs the same context
 * current.
 */
package com.graphics.gles;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * A GLES 2 program drawing a texture (2D or camera external) through a texture matrix.
 */
public class Texture2dProgram {

    public enum ProgramType {
        TEXTURE_2D, TEXTURE_EXT
    }

    /**
     * aTextureCoord is a vec4 though only 2 floats per vertex are supplied; GL fills z with 0 and
     * w with 1, so the matrix's translation column still applies.
     */
    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "uniform mat4 uTexMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec4 aTextureCoord;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "void main() {\n"
                    + "    gl_Position = uMVPMatrix * aPosition;\n"
                    + "    vTextureCoord = (uTexMatrix * aTextureCoord).xy;\n"
                    + "}\n";

    private static final String FRAGMENT_SHADER_2D =
            "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    /**
     * The extension directive must come before any other token, including the precision line.
     */
    private static final String FRAGMENT_SHADER_EXT =
            "#extension GL_OES_EGL_image_external : require\n"
                    + "precision mediump float;\n"
                    + "varying vec2 vTextureCoord;\n"
                    + "uniform samplerExternalOES sTexture;\n"
                    + "void main() {\n"
                    + "    gl_FragColor = texture2D(sTexture, vTextureCoord);\n"
                    + "}\n";

    private final int textureTarget;
    private int program;
    private final int muMVPMatrixLoc;
    private final int muTexMatrixLoc;
    private final int maPositionLoc;
    private final int maTextureCoordLoc;

    public Texture2dProgram(ProgramType type) {
        // The target must match the sampler type, or the texture would sample nothing useful.
        textureTarget = type == ProgramType.TEXTURE_2D ? GLES20.GL_TEXTURE_2D : GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
        program = createProgram(VERTEX_SHADER, type == ProgramType.TEXTURE_2D ? FRAGMENT_SHADER_2D : FRAGMENT_SHADER_EXT);
        // Each lookup returns -1 if the name is not active in the linked program.
        maPositionLoc = GLES20.glGetAttribLocation(program, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(program, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(program, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(program, "uTexMatrix");
    }

    void release() {
        GLES20.glDeleteProgram(program);
        // -1 marks the program as deleted.
        program = -1;
    }

    void draw(float[] mvpMatrix, FloatBuffer vertices, FloatBuffer texCoords, int textureId, float[] texMatrix) {
        GLES20.glUseProgram(program);
        // Unit 0 is used because the sTexture uniform is never set and so keeps its default of 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(textureTarget, textureId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);
        GLES20.glEnableVertexAttribArray(maPositionLoc);
        // 2 floats per vertex, so the stride is 2 x 4 = 8 bytes.
        GLES20.glVertexAttribPointer(maPositionLoc, 2, GLES20.GL_FLOAT, false, 8, vertices);
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, 8, texCoords);
        // Four vertices as a strip make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The attributes are turned off and the texture and program unbound, so later GL code
        // starts from a clean state.
        GLES20.glDisableVertexAttribArray(maPositionLoc);
        GLES20.glDisableVertexAttribArray(maTextureCoordLoc);
        GLES20.glBindTexture(textureTarget, 0);
        GLES20.glUseProgram(0);
    }

    private static int createProgram(String vertex, String fragment) {
        int vs = loadShader(GLES20.GL_VERTEX_SHADER, vertex);
        int fs = loadShader(GLES20.GL_FRAGMENT_SHADER, fragment);
        int p = GLES20.glCreateProgram();
        GLES20.glAttachShader(p, vs);
        GLES20.glAttachShader(p, fs);
        GLES20.glLinkProgram(p);
        int[] status = new int[1];
        GLES20.glGetProgramiv(p, GLES20.GL_LINK_STATUS, status, 0);
        // A failed link deletes the program and throws instead of returning an unusable handle.
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(p);
            throw new RuntimeException("could not link program");
        }
        return p;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // Status 0 means compilation failed; the shader is deleted and the stage type goes into
        // the message.
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("could not compile shader " + type);
        }
        return shader;
    }
}
