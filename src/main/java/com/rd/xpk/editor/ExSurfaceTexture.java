/*
 * Wraps a SurfaceTexture built on a GL texture name, gives its Surface to native code and passes
 * each latched frame's transform matrix to native code. Native code calls the static
 * postEventFromNative with the WeakReference handed over in initialize. Code 1 blocks in
 * waitForFrame until onFrameAvailable has set the frameAvailable flag under frameLock. Code 2
 * returns the Surface. Any other code is posted to an EventHandler on the constructing thread's
 * looper (or the main looper), where code 3 releases the object. The constructor calls initialize,
 * and so native_setup, before it creates the SurfaceTexture.
 */
package com.rd.xpk.editor;

import android.annotation.SuppressLint;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.rd.xpk.editor.util.Logger;

import java.lang.ref.WeakReference;

/**
 * Wraps a SurfaceTexture and its Surface for the native side and passes the
 * transform matrix of each new frame to native code.
 */
public final class ExSurfaceTexture implements SurfaceTexture.OnFrameAvailableListener {
    private EventHandler eventHandler;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    private boolean frameAvailable;
    private float[] transformMatrix;
    /**
     * Guards frameAvailable: onFrameAvailable sets it and notifies, waitForFrame waits on it and
     * clears it.
     */
    private Object frameLock = new Object();

    public ExSurfaceTexture(int texName) {
        initialize();
        // All 16 entries start at 1 and stay so until the first successful waitForFrame overwrites
        // them with getTransformMatrix.
        transformMatrix = new float[16];
        for (int i = 0; i < transformMatrix.length; i++) {
            transformMatrix[i] = 1;
        }
        surfaceTexture = new SurfaceTexture(texName);
        // This listener is what wakes waitForFrame; release detaches it again.
        surfaceTexture.setOnFrameAvailableListener(this);
        surface = new Surface(surfaceTexture);
    }

    /**
     * With ms > 0 it waits once for up to ms milliseconds and returns false if no frame came. With
     * ms <= 0 it returns false at once, without logging, unless a frame is already pending. An
     * interrupt also gives false. True means a frame was latched and its matrix was sent to native
     * code.
     */
    private boolean waitForFrame(int ms) {
        synchronized (frameLock) {
            while (!this.frameAvailable) {
                try {
                    if (ms > 0)
                        frameLock.wait(ms);

                    if (!this.frameAvailable) {
                        if (ms > 0)
                            Logger.warn(TAG, "Texture image not avaliable!");

                        return false;
                    }
                } catch (InterruptedException ex) {
                    Logger.debug(TAG2, "updateTexImage called," + ex.toString());
                    return false;
                }
            }
            // Clearing the flag consumes the frame, so the next call waits for a new one instead
            // of latching again. A frame that arrives during updateTexImage sets it again for the
            // next call.
            this.frameAvailable = false;
        }
        // Runs outside frameLock, so onFrameAvailable is not blocked while the image is latched.
        // updateTexImage must run on the thread holding the texture's GL context.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        native_setTransformMatrix(transformMatrix);

        return true;
    }

    /**
     * The WeakReference yields null once this object has been collected, and then every event is
     * dropped. Example: what 1 with ms 40 waits up to 40 ms and returns Boolean.TRUE or null. Only
     * codes 1 and 2 return a value.
     */
    private static Object postEventFromNative(Object m_nativeContext, int what, int ms, int arg1,
                                              Object obj) {
        ExSurfaceTexture surfaceTex = (ExSurfaceTexture) ((WeakReference) m_nativeContext).get();
        if (surfaceTex == null) {
            return null;
        }

        if (what == 1) {
            return surfaceTex.waitForFrame(ms) ? Boolean.TRUE : null;
        } else if (what == 2) {
            return surfaceTex.getSurface();
        }

        // send event asynchronously
        if (surfaceTex.eventHandler != null) {
            // ms and arg1 become the message's arg1 and arg2.
            Message m = surfaceTex.eventHandler.obtainMessage(what, ms, arg1, obj);
            surfaceTex.eventHandler.sendMessage(m);
        }

        return null;
    }

    private Surface getSurface() {
        return surface;
    }

    /**
     * Nulling the fields makes a repeated call skip the Java releases, but native_release runs on
     * every call.
     */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }

        if (surfaceTexture != null) {
            // Detaches the listener first, so the released texture no longer calls into this
            // object.
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }

        native_release();
    }

    @Override
    protected void finalize() {
        if (m_lNativeContext != 0) {
            release();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        synchronized (frameLock) {
            if (this.frameAvailable) { // previous frame has not been consumed yet
                Logger.warn(TAG, " frame could be dropped");
            }
            this.frameAvailable = true;
            frameLock.notifyAll();
        }
    }

    @SuppressLint("HandlerLeak")
    private class EventHandler extends Handler {
        private ExSurfaceTexture owner;

        public EventHandler(ExSurfaceTexture surfaceTex, Looper mLooper) {
            super(mLooper);
            this.owner = surfaceTex;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the native context is 0, pending messages are dropped, including the release
            // request.
            if (owner.m_lNativeContext == 0) {
                Logger.warn(TAG, "mediaplayer went away with unhandled events");
                return;
            }

            switch (msg.what) {
                case 3:
                    owner.release();
                    return;

                default:
                    Logger.error(TAG, "Unknown message type " + msg.what);
                    return;
            }
        }
    }

    private static final String TAG = "ExSurfaceTexture";
    private static final String TAG2 = "HWCodec";

    private long m_lNativeContext; // accessed by native methods

    private final native void native_finalize();

    private native void native_release();

    static final native void native_init();

    private native void native_setTransformMatrix(float[] matrix);

    private final native void native_setup(Object surfacetextureThis);

    private void initialize() {
        // Events go to the current thread's looper, or to the main looper if there is none.
        Looper m_loop = Looper.myLooper();
        if (m_loop != null) {
            eventHandler = new EventHandler(this, m_loop);
        } else {
            m_loop = Looper.getMainLooper();
            if (m_loop != null) {
                eventHandler = new EventHandler(this, m_loop);
            } else {
                eventHandler = null;
            }
        }

        // Native code holds only a weak reference, so it does not keep this object reachable.
        native_setup(new WeakReference<ExSurfaceTexture>(this));
    }
}
