/*
 * Checks the first connection to the camera. With the phone on the camera's network, the splash
 * hands over to the main screen, and that screen's device tab binds until its button reads
 * go_to_album. The CameraServer starts an hour slow with a set firmware version, so the test can
 * then see the camera clock corrected, the version stored in SettingsPrefs, and one event
 * subscription opened.
 */
package com.galledor.crazy.panda.camera;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraConnectTest extends CameraRig.ExitsAfterEach {

    @Test
    public void onTheCameraWifiTheDeviceTabBindsAfterSettingTheCameraClock() throws Exception {
        CameraServer camera = CameraRig.camera();
        // An offset of -3600 s is well past the clock tolerance, so binding must send a time set.
        camera.setClock(-3600, camera.timezone());
        camera.setVersion("V1.0.7", "CP-A1");
        CameraRig.joinWifi("CrazyPanda_000001");

        final Activity splash = AppRunner.launch();
        // A one-element array lets the lambda store the intent it finds.
        final Intent[] next = new Intent[1];
        assertTrue(AppRunner.runUntil(10, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        Activity main = AppRunner.start(next[0]);
        final Button connect = (Button) main.findViewById(R.id.btn_connect);
        assertTrue(AppRunner.runUntil(10, () -> main.getString(R.string.go_to_album).contentEquals(connect.getText())));
        ScreenCheck.assertShown(main, R.id.tv_ipc_name, R.id.btn_connect, R.id.tv_live, R.id.iv_device_help);

        // The camera clock must now be within 5 s of the phone's.
        assertTrue(Math.abs(camera.now() - System.currentTimeMillis() / 1000) < 5);
        assertEquals("V1.0.7", SettingsPrefs.getIPCVersion());
        // Exactly one subscription; a second "GET sub/event" would mean the event stream was
        // opened twice.
        assertEquals(1, camera.requests().stream().filter(r -> r.equals("GET sub/event")).count());
        CameraRig.click(connect);
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
