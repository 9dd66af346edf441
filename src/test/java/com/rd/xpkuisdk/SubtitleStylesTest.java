/*
 * Checks the download cycle of the style list against the content server's styles. On the first
 * fetch no style is downloaded. Downloading one through SubtitleListAdapter unpacks it into the
 * subtitle directory and sends a broadcast; a fresh EditorPlayer then finds it on disk, and a
 * changed server entry of the same name shows as not downloaded again. Before each test the SDK is
 * initialised, StyleStore is set up, the player singleton is released and the style directory is
 * emptied, so every test starts with nothing downloaded; the receiver records broadcast actions
 * and is unregistered after each test.
 */
package com.rd.xpkuisdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpkuisdk.adapter.SubtitleListAdapter;
import com.rd.xpkuisdk.manager.StyleStore;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.util.AppPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import cn.com.galledor.crazy.panda.R;
import stubs.server.ContentStyles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The subtitle / special-text style grid: the list comes from the content server (EditorPlayer, as
 * the grid loads it when the panel opens), a tapped style's zip is downloaded and unpacked
 * (SubtitleListAdapter) and the editor is told by "sub_downLoaded"; the style then stays on the
 * device until the server offers a newer one.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleStylesTest {

    private Context app;
    /**
     * Actions received, in order; tests look for sub_downLoaded in it or require it to be empty.
     */
    private final ArrayList<String> broadcasts = new ArrayList<String>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    };

    @Before
    public void start() throws Exception {
        AppRunner.backend();
        app = RuntimeEnvironment.getApplication();
        AppRunner.launch();
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret), null);
        // as the edit screen starts
        StyleStore.getInstance().init(app);
        EditorPlayer.getInstance().release();
        EditorFromAlbum.deleteAll(new File(AppPaths.getSubtitleDir())); // no style an earlier test downloaded
        IntentFilter filter = new IntentFilter("sub_downLoaded");
        // Both the subtitle and the special-text actions are collected, so a download of either
        // kind shows up in the list.
        filter.addAction("special_downLoaded");
        app.registerReceiver(receiver, filter);
    }

    @After
    public void stop() {
        app.unregisterReceiver(receiver);
        EditorPlayer.getInstance().release();
        StyleStore.getInstance().release();
    }

    @Test
    public void aStyleIsDownloadedOnceAndAgainWhenTheServerHasANewerOne() throws Exception {
        // getStyles asks the server; the first two entries are bubble and sparkle, in that order.
        ArrayList<SubtitleStyle> styles = EditorPlayer.getInstance().getStyles();
        assertEquals("bubble", styles.get(0).name);
        assertEquals("sparkle", styles.get(1).name);
        assertFalse(styles.get(0).downloaded);

        SubtitleListAdapter grid = new SubtitleListAdapter(app, true);
        grid.setData(styles);
        // Downloads grid position 0, with null for the other two arguments; the broadcast tells
        // when it is done.
        grid.download(0, null, null);
        assertTrue(AppRunner.runUntil(10, () -> broadcasts.contains("sub_downLoaded")));
        SubtitleStyle bubble = grid.getStyle(0);
        assertTrue(bubble.downloaded);
        assertEquals("Your text here", bubble.getTemplate().getHint());
        assertEquals(1, bubble.frames.size());
        assertTrue(new File(bubble.frames.valueAt(0).path).isFile());
        // The adapter's style and EditorPlayer's lookup by id are the same object, so the editor
        // sees the downloaded state without fetching again.
        assertTrue(bubble == EditorPlayer.getInstance().getStyle(bubble.styleId));

        // the next edit session finds it on the device
        EditorPlayer.getInstance().release();
        styles = EditorPlayer.getInstance().getStyles();
        assertTrue(styles.get(0).downloaded);
        assertFalse(styles.get(1).downloaded);

        // the server replaces it: it must be downloaded again
        ContentStyles server = AppRunner.backend().styles();
        ContentStyles.Style old = server.styles().get(0);
        // server.add replaces the bubble entry; once the list is rebuilt with the changed entry,
        // bubble must read as not downloaded.
        server.add(new ContentStyles.Style("bubble", 0, "New text", 0x00ff00, 1, old.timeunix));
        try {
            styles = EditorPlayer.getInstance().getStyles();
            assertEquals("bubble", styles.get(0).name);
            assertFalse(styles.get(0).downloaded);
        } finally {
            // Restored in finally, so a failed assertion does not leave the server changed for
            // later tests.
            server.add(old);
        }
    }

    @Test
    public void aStyleGoneFromTheServerStaysNotDownloaded() throws Exception {
        ArrayList<SubtitleStyle> styles = EditorPlayer.getInstance().getStyles();
        SubtitleListAdapter grid = new SubtitleListAdapter(app, false);
        grid.setData(styles);
        ContentStyles server = AppRunner.backend().styles();
        ContentStyles.Style sparkle = server.styles().get(1);
        // remove returns true only when sparkle was there to remove.
        assertTrue(server.remove("sparkle"));
        try {
            grid.download(1, null, null);
            // A fixed wait, since a failed download sends no broadcast to wait for.
            AppRunner.runUntil(3, () -> false);
            assertFalse(grid.getStyle(1).downloaded);
            assertTrue(broadcasts.isEmpty());
            // A failed download leaves no sparkle folder in the subtitle directory.
            assertFalse(new File(AppPaths.getSubtitleDir(), "sparkle").exists());
        } finally {
            server.add(sparkle);
        }
    }
}
