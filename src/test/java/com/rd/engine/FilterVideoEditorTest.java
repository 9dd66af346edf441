/*
 * Plays a video in the filter playback view and saves it through the filter editor under
 * Robolectric. Each test registers the file with ShadowMediaPlayer as 10000 ms long with no
 * preparation delay. Listener callbacks are recorded as strings in one events list, and
 * AppRunner.runUntil waits for the string that marks each step. The second test removes the view
 * from its parent, destroys its surface, then adds it back and shows the surface again, all before
 * a video path is set.
 */
package com.rd.engine;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.MediaController;

import com.galledor.crazy.panda.AppRunner;
import com.rd.car.editor.EditorParam;
import com.rd.car.editor.FilterPlaybackView;
import com.rd.car.editor.FilterVideoEditor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FilterVideoEditorTest {

    @Test
    public void previewsAVideoAndSavesIt() throws Exception {
        Activity activity = EngineHost.activity();
        File video = EngineHost.file(activity.getFilesDir(), "clip.mp4", "video");
        // The media info is keyed by the DataSource made from this path, so setVideoPath must
        // receive the same string.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        final List<String> events = new ArrayList<>();

        FilterPlaybackView view = new FilterPlaybackView(activity, null);
        activity.setContentView(view);
        view.setPlaybackListener(new FilterPlaybackView.FilterPlaybackViewListener() {
            public void onPrepared(MediaController.MediaPlayerControl mp) { events.add("prepared"); }
            // Errors are recorded with their extra text, so a failed wait leaves the reason in the
            // list.
            public boolean onError(MediaController.MediaPlayerControl mp, int what, String extra) { events.add("error " + extra); return true; }
            public void onCompletion(MediaController.MediaPlayerControl mp) { events.add("completion"); }
        });
        view.setVideoPath(video.getPath());
        EngineHost.showSurface(view, 640, 360);
        assertTrue(AppRunner.runUntil(5, () -> events.contains("prepared")));
        assertEquals(10000, view.getDuration());
        view.start();
        assertTrue(view.isPlaying());

        File out = new File(activity.getFilesDir(), "filtered.mp4");
        // The output is 640x360 at 1,000,000 bit/s and 25 fps.
        EditorParam param = new EditorParam();
        param.nVideoWidth = 640;
        param.nVideoHeight = 360;
        param.nVideoBitrate = 1000000;
        param.nFps = 25;
        view.saveVideo(out.getPath(), param, new FilterVideoEditor.FilterVideoEditorListener() {
            public void onFilterVideoSaveError(int type, int code, String msg) { events.add("save error " + code); }
            public void onFilterVideoSaveStart() { events.add("save start"); }
            public boolean onFilterVideoSaving(int current, int max) { events.add("saving"); return true; }
            public void onFilterVideoEnd(boolean isRealEnd, boolean isCanceled) { events.add("save end " + isRealEnd + " " + isCanceled); }
        });
        // The end event is recorded as "save end <isRealEnd> <isCanceled>". The wait therefore
        // succeeds only for a real end that was not canceled.
        assertTrue(AppRunner.runUntil(10, () -> events.contains("save end true false")));
        assertTrue(events.contains("save start"));
        // The filtered output must be byte-for-byte equal to the source file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(out.toPath()));
        view.cleanUp();
    }

    @Test
    public void aViewDetachedAndAttachedAgainPreparesTheVideoPickedThen() throws Exception {
        Activity activity = EngineHost.activity();
        File video = EngineHost.file(activity.getFilesDir(), "clip.mp4", "video");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(10000, 0));
        final List<String> events = new ArrayList<>();

        // A FrameLayout parent lets the view be removed and added back while the activity's
        // content stays in place.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        FilterPlaybackView view = new FilterPlaybackView(activity, null);
        root.addView(view);
        view.setPlaybackListener(new FilterPlaybackView.FilterPlaybackViewListener() {
            public void onPrepared(MediaController.MediaPlayerControl mp) { events.add("prepared"); }
            public boolean onError(MediaController.MediaPlayerControl mp, int what, String extra) { events.add("error " + extra); return true; }
            public void onCompletion(MediaController.MediaPlayerControl mp) { events.add("completion"); }
        });
        EngineHost.showSurface(view, 640, 360);
        // The surface is destroyed by hand after removal, and shown again after re-adding. This
        // gives the view a full destroy-then-create cycle before any path is set.
        root.removeView(view);
        view.surfaceDestroyed(view.getHolder());
        root.addView(view);
        EngineHost.showSurface(view, 640, 360);

        // The path is set only after the view is attached again, and the video must still reach
        // onPrepared.
        view.setVideoPath(video.getPath());
        assertTrue(AppRunner.runUntil(5, () -> events.contains("prepared")));
        view.cleanUp();
    }
}
