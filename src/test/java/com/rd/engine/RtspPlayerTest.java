/*
 * Plays an RTSP source in the player view. The listener records prepared, begin, end and error.
 * The source is set and start is called before the surface exists, and the test then shows the
 * player's SurfaceView at 1280x720. It waits up to 5 s for "begin", expects "prepared" to have
 * come first and the video size to equal the surface size, and checks that the player is playing
 * before it stops and cleans up.
 */
package com.rd.engine;

import android.app.Activity;

import com.galledor.crazy.panda.AppRunner;
import com.rd.car.player.RtspPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RtspPlayerTest {

    @Test
    public void playsAnRtspStreamOnceItsSizeIsKnown() throws Exception {
        Activity activity = EngineHost.activity();
        RtspPlayerView player = new RtspPlayerView(activity, null);
        activity.setContentView(player);
        final List<String> events = new ArrayList<>();
        player.setPlayerListener(new RtspPlayerView.RtspPlayerLisener() {
            public void onPlayerBegin(RtspPlayerView view) { events.add("begin"); }
            public void onPlayBuffering(RtspPlayerView view, boolean start) { }
            public void onPlayerCompletion(RtspPlayerView view) { events.add("end"); }
            public void onPlayerPrepared(RtspPlayerView view) { events.add("prepared"); }
            public boolean onPlayerError(RtspPlayerView view, int type, int implType, String msg) { events.add("error"); return true; }
            public void onGetCurrentPosition(RtspPlayerView view, int position) { }
        });
        player.setDataSource("rtsp://127.0.0.1/stream1");
        player.start();
        // The 1280x720 given to the surface here is what getVideoWidth and getVideoHeight are
        // expected to report later.
        EngineHost.showSurface(EngineHost.findSurfaceView(player), 1280, 720);

        assertTrue(AppRunner.runUntil(5, () -> events.contains("begin")));
        // "prepared" must be the very first event, recorded ahead of "begin".
        assertEquals("prepared", events.get(0));
        assertEquals(1280, player.getVideoWidth());
        assertEquals(720, player.getVideoHeight());
        assertTrue(player.isPlaying());
        player.stopPlayback();
        player.cleanUp();
    }
}
