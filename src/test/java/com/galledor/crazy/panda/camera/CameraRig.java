/*
 * Sets up the camera and the phone's Wi-Fi for the camera tests. camera() returns the CameraServer
 * reset to its factory state, together with a fresh IpcManager and a fresh default EventBus;
 * joinWifi and bound put the phone on a network and wait for the link. ExitsAfterEach calls the
 * app's own exit after each test. click spaces taps so the screens do not drop them, and
 * showSurfaces calls surfaceCreated on every SurfaceView's holder callbacks.
 */
package com.galledor.crazy.panda.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.ipc.base.IpcManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import stubs.camera.CameraServer;

import static org.robolectric.Shadows.shadowOf;

/** The camera stand-in and the phone's Wi-Fi, for the camera tests. */
public final class CameraRig {
    private CameraRig() {
    }

    /**
     * The camera in its factory state, and a fresh IpcManager as the app leaves it on exit
     * (CPApplication.onExit), so no link of an earlier test carries over.
     */
    public static CameraServer camera() throws Exception {
        AppRunner.backend();
        CameraServer camera = AppRunner.camera();
        // getInstance can be null when no manager has been made yet in this process.
        if (IpcManager.getInstance() != null) IpcManager.getInstance().destroy();
        IpcManager.initManager();
        // screens of earlier tests are never destroyed: a fresh bus, as a new process has
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // The first reset is followed by a wait of up to 1 for the old event streams to close. The
        // second reset then leaves the camera clean, so request counts in the tests start from
        // zero.
        camera.reset();
        AppRunner.runUntil(1, () -> camera.eventStreams() == 0);
        camera.reset();
        return camera;
    }

    /**
     * The camera tests leave the app as it leaves itself on exit: a link they made would otherwise
     * carry into the next test class, whose backend requests then fail as sent over the camera's
     * Wi-Fi (NETWORK_IS_IPC).
     */
    public abstract static class ExitsAfterEach {
        @org.junit.After
        public void exitApp() {
            CPApplication.getApp().onExit();
        }
    }

    /** The phone joins the network named ssid, with an address. */
    static void joinWifi(String ssid) throws Exception {
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is enabled first, then the shadow WifiManager reports this connection info.
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(java.net.InetAddress.getByName("192.168.62.2"));
        shadowOf(wm).setConnectionInfo(info);
    }

    /** On the camera's network and bound, as the Wi-Fi receiver leaves the app. */
    public static void bound() throws Exception {
        joinWifi("CrazyPanda_000001");
        // The SSID is passed in quotes, the form WifiInfo.getSSID uses for named networks.
        IpcManager.getInstance().bind("\"CrazyPanda_000001\"");
        // Fails the test at once if the link does not come up within the limit of 10.
        if (!AppRunner.runUntil(10, () -> IpcManager.getInstance().isIpcBound())) {
            throw new AssertionError("camera not bound");
        }
    }

    /** The phone's display gives the preview its surface, as it does once the screen is drawn. */
    static void showSurfaces(android.view.View root) {
        // Recurses through the tree and calls surfaceCreated on each holder callback of every
        // SurfaceView.
        if (root instanceof android.view.SurfaceView) {
            android.view.SurfaceView sv = (android.view.SurfaceView) root;
            for (android.view.SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
                c.surfaceCreated(sv.getHolder());
            }
        } else if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) showSurfaces(g.getChildAt(i));
        }
    }

    /**
     * A tap, a moment after the previous one: the screens drop taps within 500 ms of the last
     * (AppUtils.isFastDoubleClick), and their clock is the looper's.
     */
    public static void click(android.view.View v) throws InterruptedException {
        // Sleeping 510 ms moves wall time past the 500 ms window, and idleFor moves the main
        // looper's clock 600 ms, so both clocks have moved past the last tap.
        Thread.sleep(510);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        v.performClick();
    }

    static Activity open(Class<? extends Activity> cls) throws Exception {
        // Starts the screen from the application context through AppRunner, like the other tests'
        // start helpers.
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), cls));
    }
}
