/*
 * A thin GL view for the camera preview that sets the EGL client version, switches the render mode
 * and asks for single frames.
 */
package com.rd.recorder.gl;

import android.content.Context;

/**
 * The camera preview's GL view. Its state is the render mode: 1 draws continuously (while the
 * renderer is still setting up), 0 draws on request, once per camera frame.
 */
public class PreviewGLView extends RecorderGLView {

    public PreviewGLView(Context context) {
        super(context);
    }

    public void setGlVersion(int version) {
        setEGLContextClientVersion(version);
    }

    public void setState(int state) {
        // setRenderMode is called only when the mode differs, so repeating the current state does
        // nothing.
        if (getRenderMode() != state) {
            setRenderMode(state);
        }
    }

    public void requestFrame() {
        requestRender();
    }
}
