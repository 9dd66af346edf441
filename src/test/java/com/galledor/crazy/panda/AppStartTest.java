package com.galledor.crazy.panda;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.splash.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(8765);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void splashHandsOverToMainWithItsFiveTabs() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CPApplication);
        final Activity splash = AppRunner.launch();
        assertTrue(splash instanceof SplashActivity);

        final Intent[] next = new Intent[1];
        assertTrue(AppRunner.runUntil(10, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(splash.isFinishing());

        Activity main = AppRunner.start(next[0]);
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        assertEquals(5, tabHost.getTabWidget().getTabCount());
        assertEquals("Device", tabHost.getCurrentTabTag());
    }
}
