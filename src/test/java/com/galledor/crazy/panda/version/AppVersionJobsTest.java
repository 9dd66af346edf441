/*
 * Checks the about screen: it shows the app version and an unconnected-camera firmware label at
 * once, then checks the backend and offers the newer app package the backend serves. The backend's
 * package is set before the screen starts and cleared in finally, so other tests see no upgrade.
 */
package com.galledor.crazy.panda.version;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppVersionJobsTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        backend = AppRunner.backend();
    }

    @Test
    public void showsTheAppVersionAndOffersTheNewerApp() throws Exception {
        backend.setAppUpgrade("9.9.9", "new app".getBytes("UTF-8"), false, "Faster uploads");
        try {
            // as the Mine tab opens it
            final AppVersionActivity about = (AppVersionActivity) AppRunner.start(
                    new Intent(RuntimeEnvironment.getApplication(), AppVersionActivity.class));
            // The version label reads V1.0.0, the test build's version with a V prefix.
            assertEquals("V1.0.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
            // No camera is connected during the test, so the firmware label shows the unconnected
            // text.
            assertEquals(about.getString(R.string.unconnect), ((TextView) about.findViewById(R.id.tv_firmware_version)).getText().toString());
            ScreenCheck.assertShown(about, R.id.iv_back);

            // The upgrade check runs in the background, so the dialog is waited for instead of
            // expected at once.
            assertTrue(Jobs.waitIdle(60, () -> about.dialog.isShowing()));
            about.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppRunner.idle();
            Intent install = shadowOf(about).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            // The install intent's data resolves to the bytes the backend was given.
            assertEquals("new app", Jobs.get(install.getDataString()));
        } finally {
            backend.setAppUpgrade(null, null, false, null);
        }
    }
}
