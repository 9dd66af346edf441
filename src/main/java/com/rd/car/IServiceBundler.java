/*
 * Declares the recorder service's operations as an IInterface. Stub registers itself under a
 * descriptor when it is created, and asInterface finds it again through queryLocalInterface, so a
 * client only ever gets the local object and never a proxy. The service subclasses Stub and
 * implements the operations, and every method keeps the RemoteException clause of binder
 * interfaces.
 */
package com.rd.car;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * What CarRecorderManager asks of CarRecorderService through its binder: start and stop of the
 * live relay and the local recording, foreground/background state, mute, screenshots. The service
 * runs in the app's own process (the manifest gives it no process), so the binder a client gets is
 * always the service's own Stub and calls are plain method calls.
 */
public interface IServiceBundler extends IInterface {

    void localStart(int type, int duration, String segmentsGuid) throws RemoteException;

    void localStop() throws RemoteException;

    void recycle() throws RemoteException;

    void gotoFore() throws RemoteException;

    void gotoBack() throws RemoteException;

    void onConfigChanged() throws RemoteException;

    boolean checkInitialized(int type, boolean reset) throws RemoteException;

    void liveStart(int type) throws RemoteException;

    void liveStop(int type) throws RemoteException;

    boolean setLiveMute(boolean isMute) throws RemoteException;

    boolean setLocalMute(boolean isMute) throws RemoteException;

    boolean isRTSPLiving() throws RemoteException;

    void cameraAutoFocus() throws RemoteException;

    void screenshot(boolean isAutoStartRecorded, String path, int width, int height, int compress, boolean async)
            throws RemoteException;

    /**
     * The service side: a Binder that is its own interface.
     */
    abstract class Stub extends Binder implements IServiceBundler {
        /**
         * Must be the same string in attachInterface and in queryLocalInterface, or asInterface
         * finds nothing.
         */
        private static final String DESCRIPTOR = "com.rd.car.IServiceBundler";

        public Stub() {
            // Registers this object so queryLocalInterface with DESCRIPTOR returns it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The Stub behind a binder from onServiceConnected, or null when the binder is not one.
         */
        public static IServiceBundler asInterface(IBinder obj) {
            // Covers a null binder, for example when the connection is already gone.
            if (obj == null) {
                return null;
            }
            // Returns null for a binder from another process or one that registered another
            // descriptor.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IServiceBundler ? (IServiceBundler) iin : null;
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the binder handed out by the service.
            return this;
        }
    }
}
