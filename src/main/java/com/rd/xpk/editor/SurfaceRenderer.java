/*
 * Implements GL2ViewBase.Renderer and drives a native renderer through a state kept in state and
 * advanced by onDrawFrame. State 1 follows surface creation, 2 waits for a non-zero size, 3
 * re-initialises with code 2, 4 resets, and 5 renders frames. Native code calls
 * postEventFromNative: code 2 synchronously creates an ExSurfaceTexture that is kept in textures.
 * Other codes go to RenderEventHandler, which requests renders or moves the state back to 3 or 4.
 * The view is put in render mode 1 while setup steps remain and in mode 0 once frames are
 * rendered.
 */
package com.rd.xpk.editor;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rd.xpk.editor.util.Logger;
import com.rd.xpk.editor.util.NativeLibLoader;
import com.rd.xpk.view.GL2ViewBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SurfaceRenderer implements GL2ViewBase.Renderer {
    /**
     * The static block has already loaded the library and run native_init; initEventHandler passes
     * this object to native_setup.
     */
    public SurfaceRenderer(GL2ViewBase c) {
        view = c;
        textures = new ArrayList<>();
        initEventHandler();
    }

    @SuppressLint("HandlerLeak")
    private class RenderEventHandler extends Handler {
        private SurfaceRenderer owner;

        public RenderEventHandler(SurfaceRenderer surface, Looper looper) {
            super(looper);
            owner = surface;
        }

        @Override
        public void handleMessage(Message msg) {
            if (owner.m_lNativeContext == 0) {
                Logger.warn(TAG, "mediaplayer went away with unhandled events");
                return;
            }

            // Code 1 only requests a draw. Code 4 caps state at 4, so the next draw runs
            // native_reset. Code 3 drops a later state to 3, or, during setup, sets resetPending.
            // Example: code 3 arrives in state 2, so the next sized draw runs init codes 1 and 2
            // and moves to 4.
            switch (msg.what) {
                case 1:
                    owner.requestViewRender();
                    break;
                case 4:
                    if (state > 4)
                        state = 4;
                    view.setRenderMode(1);
                    owner.requestViewRender();
                    break;
                case 3:
                    if (state > 3) {
                        state = 3;
                        view.setRenderMode(1);
                        owner.requestViewRender();
                    } else {
                        resetPending = true;
                    }
                    break;
                default:
                    Logger.error(TAG, "Unknown message type " + msg.what);
                    return;
            }
        }
    }

    /**
     * Tracking each texture lets onViewDestroyed release all of them together.
     */
    private ExSurfaceTexture createTexture(int texName) {
        ExSurfaceTexture nst = new ExSurfaceTexture(texName);
        textures.add(nst);
        return nst;
    }

    private void releaseTextures() {
        for (ExSurfaceTexture st : textures) {
            st.release();
        }
        textures.clear();
    }

    private static Object postEventFromNative(Object m_nativeContext, int what, int arg0, int arg1,
                                              Object obj) {
        SurfaceRenderer rnd = (SurfaceRenderer) ((WeakReference) m_nativeContext).get();
        if (rnd == null) {
            return null;
        }

        if (what == 2) {
            // arg0 is the GL texture name; the new object is returned straight to native code.
            return rnd.createTexture(arg0);
        }

        // send event asynchronously
        if (rnd.eventHandler != null) {
            Message m = rnd.eventHandler.obtainMessage(what, arg0, arg1, obj);
            rnd.eventHandler.sendMessage(m);
        }

        return null;
    }

    /**
     * Frees only the native side; textures are released in onViewDestroyed.
     */
    public void release() {
        native_release();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Trace: onSurfaceCreated sets 1. The first draw runs init code 0 and moves to 2. The next
        // draw with a size runs code 1 and moves to 5, or to 4 if a reset is pending. State 4 runs
        // native_reset and moves to 5. State 5 renders on every draw. State 0 does nothing.
        switch (state) {
            case 1:
                state = 2;
                native_initRenderer(0, 0, 0);
                break;
            case 2:
                // A zero size means onSurfaceChanged has not reported yet; state stays 2 and a
                // later draw retries.
                if (viewWidth == 0 || viewHeight == 0) {
                    return;
                }
                native_initRenderer(1, viewWidth,
                        viewHeight);
                if (resetPending) {
                    native_initRenderer(2, viewWidth, viewHeight);
                    resetPending = false;
                    state = 4;
                } else {
                    state = 5;
                }
                break;
            case 3:
                native_initRenderer(2, viewWidth, viewHeight);
                resetPending = false;
                state = 4;
                break;
            case 4:
                state = 5;
                native_reset();
                break;
            case 5:
                // Rendering switches the view to mode 0, so from here draws come from
                // requestViewRender calls.
                view.setRenderMode(0);
                native_renderFrame();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // A new size pulls any later state back to 2, so init code 1 runs again with the new size;
        // states 0 and 1 are kept.
        if (state > 2) {
            state = 2;
        }
        view.setRenderMode(1);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Each new surface restarts setup at init code 0.
        state = 1;
        view.setRenderMode(1);
    }

    @Override
    protected void finalize() {
        if (m_lNativeContext != 0)
            native_finalize();
    }

    static {
        NativeLibLoader.load();
        native_init();
    }

    protected void requestViewRender() {
        view.requestRender();
    }

    private final native void native_finalize();

    private static final native void native_init();

    private final native void native_initRenderer(int code, int width, int height);

    private native void native_release();

    private final native void native_renderFrame();

    private final native void native_reset();

    protected int viewWidth = 0;

    protected int viewHeight = 0;

    /**
     * 0 until onSurfaceCreated; 1 to 5 as traced in onDrawFrame.
     */
    private int state = 0;
    private static final String TAG = "EnhanceSurfaceRenderer";

    private GL2ViewBase view;
    private ArrayList<ExSurfaceTexture> textures;
    /**
     * Set when reset code 3 arrives before setup finished, and applied as init code 2 in state 2.
     */
    private boolean resetPending;

    private final native void native_setup(Object renderer_this);

    @Override
    public void onViewDestroyed(GL10 gl) {
        // Textures are released before native_viewDestroyed runs.
        releaseTextures();
        native_viewDestroyed();
    }

    private final native void native_viewDestroyed();

    private RenderEventHandler eventHandler;
    private long m_lNativeContext;

    private void initEventHandler() {
        Looper m_loop;

        if ((m_loop = Looper.myLooper()) != null) {
            eventHandler = new RenderEventHandler(this, m_loop);
        } else if ((m_loop = Looper.getMainLooper()) != null) {
            eventHandler = new RenderEventHandler(this, m_loop);
        } else {
            eventHandler = null;
        }
        native_setup(new WeakReference<SurfaceRenderer>(this));
    }
}
