/*
 * Runs a first camera live from the Device tab from start to end. Setup puts the phone on HomeNet
 * and saves an earlier password, so the form opens prefilled. The start button first sends a
 * signed-out user to the login screen. After login, with the password and title changed, it
 * creates the live, saves the new Wi-Fi info and opens the QR screen. The decoded QR text is
 * handed to the backend as a camera scan, which closes the QR and start screens and opens the
 * anchor's live screen; starting again as the same user must resume that same live.
 */
package com.galledor.crazy.panda.live;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.BackendServer;
import stubs.server.Lives;
import stubs.server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Starting a camera live from the Device tab: login gate, network, create, QR pairing, the anchor's screen; then resuming it. */
@RunWith(RobolectricTestRunner.class)
public class StartLiveTest {
    private BackendServer backend;
    private Lives lives;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        lives = backend.lives();
        LiveEnv.wifi("HomeNet");
        // left by an earlier live on this network
        SettingsPrefs.setLatestLiveWifiInfo("{\"ssid\":\"HomeNet\",\"pwd\":\"river-2024\"}");
    }

    @Test
    public void startPairResume() throws Exception {
        String phone = lives.addUser("Finn");
        Activity main = LiveEnv.main();
        // tv_live on the main screen opens the start screen.
        main.findViewById(R.id.tv_live).performClick();
        StartLiveActivity start = (StartLiveActivity) AppRunner.next(main);
        // the steps show on first use; closing them shows the form
        ScreenCheck.assertShown(start, R.id.iv_close_steps);
        start.findViewById(R.id.iv_close_steps).performClick();
        AppRunner.idle();
        // The form's views are checked only after the step guide has been closed.
        ScreenCheck.assertShown(start, R.id.tv_headerbar_left, R.id.tv_hotspot_name, R.id.et_hotspot_pwd, R.id.et_live_title,
                R.id.bt_start_live, R.id.tv_how_to_live);
        assertEquals("HomeNet", ((TextView) start.findViewById(R.id.tv_hotspot_name)).getText().toString());
        EditText pwd = (EditText) start.findViewById(R.id.et_hotspot_pwd);
        // The saved password shows up in the field because it was saved for the same SSID the
        // phone is on.
        assertEquals("river-2024", pwd.getText().toString());

        // signed out: the button leads to the login screen first
        start.findViewById(R.id.bt_start_live).performClick();
        // The test checks only that the login screen was started; login itself then happens
        // directly through AppRunner and not through that screen.
        LiveEnv.started(start, LoginActivity.class);
        AppRunner.login(phone, Seed.PASSWORD);

        // The password is changed after login, so the saved Wi-Fi info must later hold this new
        // value and not the one from setup.
        pwd.setText("river-2025");
        ((EditText) start.findViewById(R.id.et_live_title)).setText("  Morning climb ");
        AppRunner.idle();
        start.findViewById(R.id.bt_start_live).performClick();
        Intent qrIntent = LiveEnv.started(start, LiveQRCodeActivity.class);
        // The expected JSON puts pwd before ssid, so this exact string comparison also fixes the
        // order of the keys.
        assertEquals("{\"pwd\":\"river-2025\",\"ssid\":\"HomeNet\"}", SettingsPrefs.getLatestLiveWifiInfo());
        String liveId = backend.lives().openLiveId(backend.uidOf(phone));
        // The title is stored trimmed: "  Morning climb " becomes "Morning climb".
        assertEquals("Morning climb", lives.info(liveId).get("title"));
        // A new live starts in state 0; the anchor's detail below shows state 1 once the camera
        // has paired.
        assertEquals(0, lives.info(liveId).get("state"));

        // the QR screen: what the camera reads, and the wait for it on the live's topic
        LiveQRCodeActivity qr = (LiveQRCodeActivity) AppRunner.start(qrIntent);
        ImageView code = (ImageView) qr.findViewById(R.id.iv_QR_code);
        // The QR bitmap is not there at once, so the test waits for a drawable before decoding it.
        assertTrue(AppRunner.runUntil(10, () -> code.getDrawable() != null));
        String scanned = LiveEnv.readQr(code);
        ScreenCheck.assertShown(qr, R.id.tv_headerbar_left, R.id.tv_hint, R.id.iv_QR_code);
        assertEquals(qr.getString(R.string.live_help), ((TextView) qr.findViewById(R.id.tv_hint)).getText().toString());
        // The QR text holds the network name, the password, the live id and the host under the
        // keys s, p, u and h.
        JSONObject q = JSON.parseObject(scanned);
        assertEquals("HomeNet", q.getString("s"));
        assertEquals("river-2025", q.getString("p"));
        assertEquals(liveId, q.getString("u"));
        assertEquals("127.0.0.1", q.getString("h"));
        // A watch count of 1 shows that the QR screen has joined the live and is waiting there
        // before the camera scans.
        assertTrue(AppRunner.runUntil(10, () -> ((Number) lives.info(liveId).get("watchcount")).intValue() == 1));

        // Passing the scanned text to the backend acts as the camera's scan, which moves the QR
        // screen on to the live screen.
        lives.cameraScanned(scanned);
        Intent liveIntent = LiveEnv.started(qr, LiveActivity.class);
        assertTrue(qr.isFinishing());
        assertTrue(start.isFinishing()); // LiveCloseEvent
        assertEquals(liveId, liveIntent.getStringExtra("live_id"));
        assertTrue(liveIntent.getBooleanExtra("live_anchor_is_me", false));

        // the anchor's screen: own detail with the camera's address, the local camera view, no comment button
        LiveActivity anchor = (LiveActivity) AppRunner.start(liveIntent);
        assertTrue(AppRunner.runUntil(10, () -> anchor.liveDetail != null));
        // The host in the anchor's detail matches the one in the QR code, and state 1 shows that
        // the pairing took place.
        assertEquals("127.0.0.1", anchor.liveDetail.getIp());
        assertEquals(1, anchor.liveDetail.getState());
        assertEquals("Finn", ((TextView) anchor.findViewById(R.id.tv_live_username)).getText().toString());
        assertEquals(anchor.getString(R.string.live_adding_local), ((TextView) anchor.findViewById(R.id.live_info_text)).getText().toString());
        // Anchors get no comment button: it is GONE, not merely hidden.
        assertEquals(View.GONE, anchor.findViewById(R.id.iv_live_comment).getVisibility());
        ScreenCheck.assertShown(anchor, R.id.iv_back, R.id.iv_live_share, R.id.live_info_text);

        // the same user starts again: the open live resumes, no new live and no QR screen
        main.findViewById(R.id.tv_live).performClick();
        StartLiveActivity again = (StartLiveActivity) AppRunner.next(main);
        // No form is filled in this time; the user's open live is found and reused.
        again.findViewById(R.id.bt_start_live).performClick();
        Intent resumed = LiveEnv.started(again, LiveActivity.class);
        assertEquals(liveId, resumed.getStringExtra("live_id"));
        assertTrue(resumed.getBooleanExtra("live_anchor_is_me", false));
        assertTrue(again.isFinishing());
        // The open live id is unchanged, which shows that no second live was created.
        assertEquals(liveId, lives.openLiveId(backend.uidOf(phone)));
    }
}
