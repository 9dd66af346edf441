/*
 * Runs the recorder service through a full RTSP relay cycle with Robolectric doing the system's
 * part. The test registers a receiver for the manager's broadcast action, sets the RTSP source,
 * live URL and local path, creates the service and wires its binder for bindService, then delivers
 * the start intent the manager asked for. Each stage is checked by polling for the text the
 * receiver records: start, video start and status on starting the live, video stop on stopping it.
 */
package com.rd.engine;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.galledor.crazy.panda.AppRunner;
import com.rd.car.CarRecorderManager;
import com.rd.car.CarRecorderService;
import com.rd.car.modal.CarRecoderConfig;
import com.rd.recorder.RecorderMessageReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarRecorderTest {

    /** The app side of the recorder broadcasts, as the SDK's users subclass it. */
    static class Messages extends RecorderMessageReceiver {
        /**
         * Events are recorded as short strings with their result code, such as "start 1", which
         * the test polls for.
         */
        final List<String> got = new ArrayList<>();
        public void onInit(Context c) { }
        public void onConfigured(Context c, int s, int d) { }
        public void onStart(Context c, int r, String v) { got.add("start " + r); }
        public void onLiveStart(Context c, int r, String v) { got.add("live start " + r); }
        public void onVideoStart(Context c, int r, String v) { got.add("video start " + r); }
        public void onVideoStop(Context c, int r, String v) { got.add("video stop " + r); }
        public void onLiveStop(Context c, int r, String v) { got.add("live stop " + r); }
        public void onLiveError(Context c, int r, String v) { got.add("live error " + r); }
        public void onVideoError(Context c, int r, String v) { got.add("video error " + r); }
        public void onResult(Context c, int r, String v) { }
        public void onStatus(int r, String v) { got.add("status"); }
        public void onNotice(int r, String v) { }
        public void onError(int r, String v) { got.add("error " + r); }
        public void onQuery() { }
    }

    @Test
    public void relaysTheCameraStreamThroughTheService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Messages messages = new Messages();
        // The receiver is registered before any manager call so no broadcast is missed.
        app.registerReceiver(messages, new IntentFilter(CarRecorderManager.ACTION_RECORDER_MESSAGE));
        // Loopback URLs and the app's files directory give the relay a source, a target and a
        // place to write.
        CarRecorderManager.setConfiguration(new CarRecoderConfig().setSourceRTSPUrl("rtsp://127.0.0.1/stream1")
                .setLiveUrl("rtmp://127.0.0.1/live/1").setLiveBufferTime(3).setLocalPath(app.getFilesDir().getPath()));

        // the system's part: the declared service is created and hands out its binder
        ServiceController<CarRecorderService> service = Robolectric.buildService(CarRecorderService.class);
        // The service is created and asked for its binder with a null intent, as a bind would do.
        IBinder binder = service.create().get().onBind(null);
        // Any bindService for this component now gets that binder at once, since nothing here
        // would connect it otherwise.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, CarRecorderService.class), binder);

        CarRecorderManager.onStartRTSP(app);
        // onStartRTSP only queues a service start; the test reads that intent and delivers it to
        // the service by hand.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CarRecorderService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1 make this the service's first start.
        service.withIntent(started).startCommand(0, 1);
        assertTrue(AppRunner.runUntil(5, () -> messages.got.contains("start 1")));

        CarRecorderManager.startRTSPLive();
        // the receiver reads recordType 1 (live here) as a video recording
        assertTrue(AppRunner.runUntil(5, () -> messages.got.contains("video start 1")));
        // The manager reports live mode only while the relay runs; after stopRTSPLive it reports
        // false.
        assertTrue(CarRecorderManager.isRTSPLiving());
        assertTrue(AppRunner.runUntil(5, () -> messages.got.contains("status")));

        CarRecorderManager.stopRTSPLive();
        assertTrue(AppRunner.runUntil(5, () -> messages.got.contains("video stop 1")));
        assertFalse(CarRecorderManager.isRTSPLiving());
        // The manager exits before the service is destroyed, ending the cycle in the same order it
        // began.
        CarRecorderManager.onExit(app);
        service.destroy();
    }
}
