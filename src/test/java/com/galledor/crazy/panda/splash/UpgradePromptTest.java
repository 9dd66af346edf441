/*
 * Checks the splash screen's upgrade prompts against the backend server. An optional app upgrade
 * can be put off with its negative button, which stores today's date and hides the prompt for
 * later launches that day; a forced upgrade hides that button, and its positive button opens the
 * package for install without finishing the splash. A boot answer with no image must not dismiss a
 * forced prompt. The firmware offer opens the upgrade screen above the main screen, and its
 * "later" likewise hides it for the day. Each test withdraws the offer in a finally block so later
 * launches are not stopped at a prompt.
 */
package com.galledor.crazy.panda.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.account.Jobs;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.splash.model.AdInfoBean;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.SettingsPrefs;
import com.galledor.crazy.panda.version.CheckUpgradeDataBean;
import com.galledor.crazy.panda.version.IPCUpgradeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** system/upgrade's prompts on the splash: app and camera firmware, "later" for the rest of the day. */
@RunWith(RobolectricTestRunner.class)
public class UpgradePromptTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        backend = AppRunner.backend();
    }

    /** Launches the app and waits (clock held) until the splash shows its upgrade prompt. */
    private static SplashActivity launchUntilPrompt() throws Exception {
        final SplashActivity splash = (SplashActivity) AppRunner.launch();
        // upgradeDialog is a field of the splash read directly; the wait gives up after 60.
        assertTrue(Jobs.waitIdle(60, () -> splash.upgradeDialog.isShowing()));
        return splash;
    }

    /** Lets the countdown run out and returns the screens the splash started. */
    private static List<String> screensAfterCountdown(SplashActivity splash) throws Exception {
        // Only once the splash finishes is its list of started screens complete.
        assertTrue(Jobs.waitFor(60, () -> splash.isFinishing()));
        List<String> started = new ArrayList<String>();
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            // Intents with no component, such as an install view, are recorded as action and data
            // rather than a class name.
            started.add(i.getComponent() == null ? i.getAction() + " " + i.getDataString() : i.getComponent().getClassName());
        }
        return started;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void appUpgradeLaterHidesThePromptForTheDayButAForcedOneAlwaysShows() throws Exception {
        backend.setAppUpgrade("9.9.9", "new app".getBytes("UTF-8"), false, "Faster uploads");
        try {
            SplashActivity splash = launchUntilPrompt();
            assertEquals("Faster uploads", message(splash.upgradeDialog));
            splash.upgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppRunner.idle();
            // The negative button stores today's date string as the last ignored upgrade.
            assertEquals(DateTimeUtils.getCurrDateString(), SettingsPrefs.getLastIgnoreUpgradeAppTime());
            assertEquals(MainActivity.class.getName(), screensAfterCountdown(splash).get(0));

            // the same day: no prompt, straight on to the main screen
            final SplashActivity again = (SplashActivity) AppRunner.launch();
            assertEquals(MainActivity.class.getName(), screensAfterCountdown(again).get(0));
            // The null check covers a splash that never built the dialog.
            assertFalse(again.upgradeDialog != null && again.upgradeDialog.isShowing());

            // The same version, now forced: the stored date must not suppress it.
            backend.setAppUpgrade("9.9.9", "new app".getBytes("UTF-8"), true, "Must upgrade");
            SplashActivity forced = launchUntilPrompt();
            assertEquals(View.GONE, forced.upgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            forced.upgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.idle();
            Intent install = shadowOf(forced).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent's data URL is fetched and has to serve the bytes given to the
            // backend.
            assertEquals("new app", Jobs.get(install.getDataString()));
            // A forced prompt keeps the splash open instead of moving on.
            assertFalse(forced.isFinishing());
        } finally {
            backend.setAppUpgrade(null, null, false, null);
        }
    }

    @Test
    public void aBootAnswerWithoutAnImageLeavesAForcedAppUpgradePromptShowing() throws Exception {
        backend.setAppUpgrade("9.9.9", "new app".getBytes("UTF-8"), true, "Must upgrade");
        try {
            SplashActivity forced = launchUntilPrompt();
            // An empty AdInfoBean is a boot answer with no image, passed straight to the
            // subscriber.
            new AdResponseSubscriber(forced).onNext(new AdInfoBean());
            AppRunner.idle();
            assertTrue(forced.upgradeDialog.isShowing());
            assertFalse(forced.isFinishing());
        } finally {
            backend.setAppUpgrade(null, null, false, null);
        }
    }

    @Test
    public void firmwarePromptOpensTheUpgradeScreenOverMainAndLaterHidesItForTheDay() throws Exception {
        backend.setIpcUpgrade("hd1", "2.0.0", "firmware".getBytes("UTF-8"), false, "Steadier video");
        try {
            SplashActivity splash = launchUntilPrompt();
            assertEquals("Steadier video", message(splash.upgradeDialog));
            // The offered firmware is saved in prefs before any button is pressed.
            assertTrue(SettingsPrefs.getLatestIpcPkgInfo().contains("2.0.0"));
            splash.upgradeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.idle();
            // the last started (the top of the stack) comes first
            Intent upgrade = shadowOf(splash).getNextStartedActivity(), home = shadowOf(splash).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(IPCUpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
            assertEquals("2.0.0", ((CheckUpgradeDataBean.IpcBean) upgrade.getSerializableExtra("ipc_bean")).getVersion());
            assertTrue(splash.isFinishing());

            SplashActivity later = launchUntilPrompt();
            // "Later" on the firmware prompt still moves on to the main screen.
            later.upgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            AppRunner.idle();
            assertEquals(MainActivity.class.getName(), screensAfterCountdown(later).get(0));

            SplashActivity again = (SplashActivity) AppRunner.launch();
            assertEquals(MainActivity.class.getName(), screensAfterCountdown(again).get(0));
            // A third launch on the same day shows no firmware prompt.
            assertFalse(again.upgradeDialog != null && again.upgradeDialog.isShowing());
        } finally {
            backend.setIpcUpgrade(null, null, null, false, null);
        }
    }
}
