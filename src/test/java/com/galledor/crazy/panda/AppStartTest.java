/*
 * Robolectric tests of app start. The launcher screen must hand over to the main screen and store
 * the boot ad and marquee sent by the backend. The main screen must show its five tabs and open on
 * Device, including after a switch to another tab. All tests share the backend that AppRunner
 * starts once.
 */
package com.galledor.crazy.panda;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.splash.SplashActivity;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startServer() throws Exception {
        AppRunner.backend();
    }

    @Test
    public void splashHandsOverToMainWithItsFiveTabs() throws Exception {
        // The manifest's Application class must be the one Robolectric created.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CPApplication);
        final Activity splash = AppRunner.launch();
        assertTrue(splash instanceof SplashActivity);

        final Intent[] next = new Intent[1];
        // The array lets the lambda hand back the intent it found, since locals captured by a
        // lambda must be effectively final.
        assertTrue(AppRunner.runUntil(10, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        // The splash must finish when it hands over.
        assertTrue(splash.isFinishing());
        // system/boot's ad and marquee are kept apart for the next start
        assertTrue(AppRunner.runUntil(10, () -> SettingsPrefs.getAdUrl().startsWith("http://127.0.0.1:8765/")));
        assertTrue(SettingsPrefs.getMarquee().startsWith("Welcome"));

        Activity main = AppRunner.start(next[0]);
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertEquals("Device", tabHost.getCurrentTabTag());
    }

    @Test
    public void theDeviceTabOpensAgainAfterAnotherTab() throws Exception {
        final Activity splash = AppRunner.launch();
        final Intent[] next = new Intent[1];
        assertTrue(AppRunner.runUntil(10, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        Activity main = AppRunner.start(next[0]);
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Switching away and back, with the looper drained after each switch, must show the Device
        // tab's connect button again.
        tabHost.setCurrentTabByTag("Mine");
        AppRunner.idle();
        tabHost.setCurrentTabByTag("Device");
        AppRunner.idle();
        assertEquals("Device", tabHost.getCurrentTabTag());
        assertTrue(main.findViewById(R.id.btn_connect).isShown());
    }
}
