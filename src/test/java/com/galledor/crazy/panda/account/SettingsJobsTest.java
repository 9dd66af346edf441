/*
 * Checks the settings screen for a visitor who has not logged in. Account rows are hidden, the LTE
 * download switch flips the stored preference, clearing the cache deletes files and resets the
 * size label, and the rate row launches a view intent. Setup only starts the backend, so no login
 * ever happens.
 */
package com.galledor.crazy.panda.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        AppRunner.backend();
    }

    @Test
    public void lteSwitchClearCacheAndRateWhileLoggedOut() throws Exception {
        // Writes 30 × 1024 = 30720 bytes into the cache directory, so the size label cannot read
        // "0KB" before the clear.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[30 * 1024]);
        }
        final Activity setting = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        // nothing to log out of, and no account rows for a visitor
        assertEquals(View.GONE, setting.findViewById(R.id.tv_exit).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.tv_account_setting).getVisibility());

        Switch lte = (Switch) setting.findViewById(R.id.switchLte);
        // The switch must start in the stored state, and one click must store the opposite value.
        boolean before = SettingsPrefs.getLTEDownload();
        assertEquals(before, lte.isChecked());
        lte.performClick();
        assertEquals(!before, SettingsPrefs.getLTEDownload());

        final TextView cache = (TextView) setting.findViewById(R.id.tv_cache);
        assertFalse("0KB".equals(cache.getText().toString()));
        setting.findViewById(R.id.rl_cache).performClick();
        // The label is polled until it reads "0KB"; after that the junk file must be gone.
        assertTrue(Jobs.waitFor(60, () -> "0KB".equals(cache.getText().toString())));
        assertFalse(junk.exists());

        setting.findViewById(R.id.tv_rate).performClick();
        // Robolectric records the started intent instead of launching it, so its action and data
        // can be checked.
        Intent rate = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=cn.com.galledor.crazy.panda", rate.getDataString());
    }
}
