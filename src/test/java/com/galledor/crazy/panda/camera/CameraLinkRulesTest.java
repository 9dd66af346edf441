/*
 * Checks the rules for the camera link: when binding sets the camera clock, how push payloads are
 * parsed and shown on CameraActivity, and how a dropped event stream is reopened. Each part resets
 * the camera with CameraRig.camera() and counts or waits on the requests the CameraServer logs, or
 * on EventBus IPCStatus events, so the checks see what the app actually sent.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ipc.base.IPCStatus;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.util.MiscUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import stubs.camera.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraLinkRulesTest extends CameraRig.ExitsAfterEach {

    private static long timeSets(CameraServer camera) {
        // Counts the clock-set requests in the camera's request log.
        return camera.requests().stream().filter(r -> r.startsWith("POST api/time")).count();
    }

    @Test
    public void theClockIsSetOnlyWhenTheZoneDiffersOrItIsOff30SecondsOrMore() throws Exception {
        CameraServer camera = CameraRig.camera();
        // A clock 20 s off in the phone's own zone is within tolerance, so binding sends no time
        // set.
        camera.setClock(-20, TimeZone.getDefault().getID());
        CameraRig.bound();
        assertEquals(0, timeSets(camera));

        camera = CameraRig.camera();
        // Chooses any zone other than the phone's, so the zone check alone triggers the set.
        String other = TimeZone.getDefault().getID().equals("Pacific/Auckland") ? "Europe/Paris" : "Pacific/Auckland";
        camera.setClock(0, other);
        CameraRig.bound();
        assertEquals(1, timeSets(camera));
        // After the set, the camera's zone is the phone's.
        assertEquals(TimeZone.getDefault().getID(), camera.timezone());
    }

    @Test
    public void pushEventsAreParsedOnePerChunkAndRoutedToTheCameraScreen() throws Exception {
        // A complete JSON object parses, while a cut-off chunk and an empty string both give null
        // instead of throwing.
        assertEquals("sd", MiscUtils.parsePushServiceBean("{\"topic\":\"sd\",\"content\":\"plugout\"}").getTopic());
        assertNull(MiscUtils.parsePushServiceBean("{\"topic\":\"sd\",\"con"));
        assertNull(MiscUtils.parsePushServiceBean(""));

        CameraServer camera = CameraRig.camera();
        CameraRig.bound();
        final CameraActivity a = (CameraActivity) CameraRig.open(CameraActivity.class);
        // Waits for the initial 1080P label, which shows the screen has read the camera's state;
        // the request log is the failure message.
        assertTrue(camera.requests().toString(), AppRunner.runUntil(10, () -> "1080P".equals(((TextView) a.findViewById(R.id.tv_camera_hd)).getText().toString())));

        // A mode press on the camera is pushed to the app, which switches mode and shows that
        // mode's 4K label.
        camera.pressModeButton("timelapse_video");
        assertTrue(AppRunner.runUntil(10, () -> "timelapse_video".equals(a.getCurrentMode())
                && "4K".equals(((TextView) a.findViewById(R.id.tv_camera_hd)).getText().toString())));

        // Taking the card out is pushed as an event, which shows no_sd and then the error view.
        camera.setCard(false);
        assertTrue(camera.requests().toString(), AppRunner.runUntil(10, () -> a.getString(R.string.no_sd).contentEquals(((TextView) a.findViewById(R.id.tv_remain)).getText())));
        assertTrue(AppRunner.runUntil(2, () -> a.findViewById(R.id.error).getVisibility() == View.VISIBLE));
    }

    /**
     * Records the success flag of every IPCStatus posted on the default EventBus, in order.
     */
    public static class StatusLog {
        final List<Boolean> seen = new ArrayList<Boolean>();

        @Subscribe
        public void on(IPCStatus s) {
            seen.add(s.success);
        }
    }

    @Test
    public void aDroppedPushStreamIsReconnected() throws Exception {
        CameraServer camera = CameraRig.camera();
        CameraRig.bound();
        StatusLog log = new StatusLog();
        EventBus.getDefault().register(log);
        try {
            camera.dropEventStreams();
            // A drop must post a failure and then a success.
            assertTrue(AppRunner.runUntil(10, () -> log.seen.size() >= 2));
            assertEquals(false, log.seen.get(0));
            assertEquals(true, log.seen.get(1));
            assertTrue(IpcManager.getInstance().isIpcBound());
            // Reconnecting opens exactly one more subscription, two in total.
            assertEquals(2, camera.requests().stream().filter(r -> r.equals("GET sub/event")).count());
        } finally {
            // Unregistering in finally keeps the log out of later tests even when an assertion
            // fails.
            EventBus.getDefault().unregister(log);
        }
    }
}
