/*
 * Plays out an anchor ending a live that is already open on the backend. After login, the main
 * screen finds the live and offers to continue it, and confirming leads to the live screen as
 * anchor. On that screen, back first opens the end dialog and is cancelled; the back icon then
 * opens it again and confirms. The backend must then show state -1 and no open live for the user.
 * The live screen's result is handed to the main screen by hand to check that nothing more is
 * offered.
 */
package com.galledor.crazy.panda.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.Lives;
import stubs.server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The anchor ends a live: the Device tab offers the open live, the anchor's screen asks to confirm, DELETE, back on the tab. */
@RunWith(RobolectricTestRunner.class)
public class EndLiveTest {
    private BackendServer backend;
    private Lives lives;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        lives = backend.lives();
        LiveEnv.wifi("HomeNet");
    }

    @Test
    public void anchorEndsTheLiveFromTheDeviceTab() throws Exception {
        String phone = lives.addUser("Gwen");
        // The live is started on the backend before login, so the main screen finds it open as
        // soon as it comes up.
        String liveId = lives.startLive(backend.uidOf(phone), "Gwen's surf");
        AppRunner.login(phone, Seed.PASSWORD);
        Activity main = LiveEnv.main();

        // the Device tab finds the open live and offers to continue it
        assertTrue(AppRunner.runUntil(10, () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // The offer is a support-library dialog, while the confirm dialogs below are framework
        // AlertDialogs, which is why two different shadow lookups are used.
        android.support.v7.app.AlertDialog offer = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.live_hint_msg), ((TextView) offer.findViewById(android.R.id.message)).getText().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Any other started intents, such as permission prompts, are skipped until a LiveActivity
        // intent appears.
        Intent open = LiveEnv.started(main, LiveActivity.class);
        assertEquals(liveId, open.getStringExtra("live_id"));
        assertTrue(open.getBooleanExtra("live_anchor_is_me", false)); // the camera answers at its address

        // Robolectric records started activities without running them, so the captured intent is
        // launched directly.
        LiveActivity anchor = (LiveActivity) AppRunner.start(open);
        // The dialogs are exercised only once liveDetail has been filled.
        assertTrue(AppRunner.runUntil(10, () -> anchor.liveDetail != null));
        anchor.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.live_finish), shadowOf(confirm).getTitle().toString());
        // The negative button cancels, and the activity must stay open so the end dialog can be
        // reached again through the back icon.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(anchor.isFinishing()); // cancel keeps it on air
        anchor.findViewById(R.id.iv_back).performClick();
        AlertDialog confirm2 = ShadowAlertDialog.getLatestAlertDialog();
        confirm2.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppRunner.runUntil(10, anchor::isFinishing));
        // The backend records -1 as the state of the ended live.
        assertEquals(-1, lives.info(liveId).get("state"));
        assertNull(lives.openLiveId(backend.uidOf(phone)));

        // back on the main screen with the live screen's result (RESULT_CANCELED, request 1): nothing more is offered
        assertEquals(Activity.RESULT_CANCELED, shadowOf(anchor).getResultCode());
        // Robolectric does not pass results between activities by itself, so the anchor's result
        // code and intent are handed to main through receiveResult.
        shadowOf(main).receiveResult(open, shadowOf(anchor).getResultCode(), shadowOf(anchor).getResultIntent());
        // The condition never becomes true, so the call only serves to let queued work on the main
        // screen run.
        AppRunner.runUntil(2, () -> false);
        assertFalse(offer.isShowing());
        // The latest dialog is still the confirm dialog, which shows that the main screen opened
        // no new dialog after the result.
        assertSame(confirm2, ShadowDialog.getLatestDialog());
    }
}
