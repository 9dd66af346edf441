/*
 * Tests the trim-or-join tool on small files written by EngineHost.file. The first test adds a
 * trimmed range of one file and the whole of a second, starts the job and polls the listener's
 * events until "end". It then checks that "start" came first, that the reported duration is
 * positive, that the joiner is idle, and that the output matches the first file. The second test
 * checks the result codes carried by TrimOrJoinerException: -1 for a missing file or a range past
 * the end, and -2 for starting with nothing added.
 */
package com.rd.engine;

import com.galledor.crazy.panda.AppRunner;
import com.rd.car.MobileVideoTrimOrJoiner;
import com.rd.car.TrimOrJoinerException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class TrimOrJoinerTest {

    @Test
    public void trimsAndJoinsTwoClipsIntoTheOutput() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File first = EngineHost.file(dir, "a.mp4", "first clip");
        File second = EngineHost.file(dir, "b.mp4", "second clip");
        File out = new File(dir, "joined.mp4");

        MobileVideoTrimOrJoiner joiner = new MobileVideoTrimOrJoiner(out.getPath());
        // The first clip is added for the range 1000 to 4000 ms; the second is added whole, with
        // no range.
        joiner.addMediaFile(first.getPath(), 1000, 4000);
        joiner.addMediaFile(second.getPath());
        final List<String> events = new ArrayList<>();
        final int[] result = new int[1];
        joiner.setMobileVideoTrimmerListener(new MobileVideoTrimOrJoiner.MobileTrimOrJoinVideoListener() {
            public void onStart(MobileVideoTrimOrJoiner t) { events.add("start"); }
            public void onGetTrimOrJoinProgress(MobileVideoTrimOrJoiner t, int current, int total) { events.add("progress"); }
            public void onFinishTrimOrJoin(MobileVideoTrimOrJoiner t, int duration, boolean cancelled, String message) {
                // The duration reported at the finish is kept so the test can require it to be
                // above 0.
                result[0] = duration;
                events.add(cancelled ? "cancelled" : "end");
            }
        });
        joiner.startTrimOrJoin();

        assertTrue(AppRunner.runUntil(10, () -> events.contains("end")));
        assertEquals("start", events.get(0));
        assertTrue(result[0] > 0);
        assertFalse(joiner.isTrimOrJoining());
        // The test expects the output bytes to equal those of the first file alone.
        assertArrayEquals(Files.readAllBytes(first.toPath()), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void refusesMissingFilesAndRangesPastTheEnd() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        MobileVideoTrimOrJoiner joiner = new MobileVideoTrimOrJoiner(new File(dir, "out.mp4").getPath());
        try {
            joiner.addMediaFile(new File(dir, "missing.mp4").getPath());
            fail();
        } catch (TrimOrJoinerException e) {
            assertEquals(-1, e.getResult());
        }
        File clip = EngineHost.file(dir, "c.mp4", "clip");
        // The real duration is read first, so duration + 1 is exactly one millisecond past the
        // end, which must be refused with -1.
        int duration = MobileVideoTrimOrJoiner.getMediaDuration(clip.getPath());
        try {
            joiner.addMediaFile(clip.getPath(), 0, duration + 1);
            fail();
        } catch (TrimOrJoinerException e) {
            assertEquals(-1, e.getResult());
        }
        try {
            // Both adds above failed, so the joiner holds no media, and starting must throw with
            // -2.
            joiner.startTrimOrJoin();
            fail();
        } catch (TrimOrJoinerException e) {
            assertEquals(-2, e.getResult());
        }
    }
}
