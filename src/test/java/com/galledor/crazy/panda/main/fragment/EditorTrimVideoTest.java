/*
 * Drives the editor SDK's trim screens with clips that are small files whose duration and 1280x720
 * size are registered with Robolectric's metadata shadow, so the SDK measures them without
 * decoding video. Results is registered on a fresh EventBus default instance in start() and
 * captures the two outcomes the app posts: a VideoTrimDoneEvent carrying an exported file path, or
 * a TrimRangeEvent carrying only start and end times. On every screen showSurface must run before
 * the range bar turns visible. Then touches move the window, ebtnSure confirms, and for the camera
 * flow answer() opens TrimDialogActivity and clicks one of its rows.
 */
package com.galledor.crazy.panda.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.album.TrimDialogActivity;
import com.galledor.crazy.panda.event.TrimRangeEvent;
import com.galledor.crazy.panda.event.VideoTrimDoneEvent;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.InterceptMediaActivity;
import com.rd.xpkuisdk.MediaObjectFactory;
import com.rd.xpkuisdk.TrimMediaActivity;
import com.rd.xpkuisdk.XpkSdk;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.extrangseekbar.ExtRangeSeekbarPlus;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A downloaded camera clip goes to the trim screen the way FragmentAlbum
 * sends it (XpkSdk.onXpkTrimVideo), the user slides the 12 s window and confirms, the app's
 * TrimDialogActivity asks how to finish, and its choice comes back through XpkSdk.onVideoTrim.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorTrimVideoTest {

    /**
     * Both fields stay null until the matching event is posted, which is what the tests poll for.
     */
    public static class Results {
        String path;
        TrimRangeEvent range;

        @Subscribe
        public void onDone(VideoTrimDoneEvent e) {
            path = e.getVideoPath();
        }

        @Subscribe
        public void onRange(TrimRangeEvent e) {
            range = e;
        }
    }

    private final Results results = new Results();
    private Context app;
    private Activity splash;

    @Before
    public void start() throws Exception {
        // Clearing the EventBus singleton by reflection gives each test a bus of its own, so
        // subscribers registered by earlier tests never receive these events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppRunner.backend();
        app = RuntimeEnvironment.getApplication();
        splash = AppRunner.launch();
        // The SDK must be initialised with the app's callback listener before any trim call,
        // because that listener opens TrimDialogActivity after a confirm.
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret),
                new SdkCallbackListener(null));
        EventBus.getDefault().register(results);
    }

    @Test
    public void trimmedRangeIsExportedOrHandedBackForTheCameraCut() throws Exception {
        // The export directory handed to the SDK; the exported file must land directly in it.
        File saveDir = new File(app.getFilesDir(), "video");

        // 0: the range is exported and the file reaches the app
        TrimMediaActivity trim = openTrim(clip("a.mp4", 40000), saveDir);
        ExtRangeSeekbarPlus bar = trim.findViewById(R.id.m_extRangeSeekBar);
        // The window starts at the 12 passed in openTrim, that is 12 s or 12000 ms, wide enough to
        // fit inside the 40 s clip.
        assertEquals(12000, bar.getRangeEnd() - bar.getRangeStart());
        slide(bar, bar.getWidth() / 4);
        assertTrue(bar.getRangeStart() > 0);
        // The min row asks for a real export, so the result is a file path.
        answer(trim, R.id.ll_video_export_dialog_min);
        assertTrue(AppRunner.runUntil(10, () -> results.path != null));
        File out = new File(results.path);
        // The exported file sits directly in saveDir and is not empty.
        assertEquals(saveDir, out.getParentFile());
        assertTrue(out.length() > 0);
        assertTrue(trim.isFinishing());

        // 1: only the range goes back, the camera cuts it
        trim = openTrim(clip("b.mp4", 20000), saveDir);
        bar = trim.findViewById(R.id.m_extRangeSeekBar);
        slide(bar, bar.getWidth() / 3);
        // The start is read before confirming, because the posted range must match it exactly.
        long start = bar.getRangeStart();
        assertTrue(start > 0);
        // The origin row skips the export and only posts the chosen range.
        answer(trim, R.id.ll_video_export_dialog_origin);
        assertTrue(AppRunner.runUntil(5, () -> results.range != null));
        assertEquals(start, results.range.getStartTime());
        // The window length is fixed, so the end is the start plus 12000 ms; a start of 3000 gives
        // an end of 15000.
        assertEquals(start + 12000, results.range.getEndTime());
        assertTrue(trim.isFinishing());
    }

    @Test
    public void aRangeUnderOneSecondIsWidenedToTheMinimum() throws Exception {
        // as EditPreviewActivity opens the clip trim for one of its videos
        VideoObject media = MediaObjectFactory.getVideoObject(clip("c.mp4", 10000));
        // The clip's own start and end are passed for each of the three start/end pairs, so the
        // screen opens on the whole 10 s clip.
        VideoOb videoOb = new VideoOb(media.getClipStart(), media.getClipEnd(), media.getClipStart(), media.getClipEnd(),
                media.getClipStart(), media.getClipEnd(), media, 1f, 0, null, 0);
        Intent intent = new Intent(app, InterceptMediaActivity.class);
        intent.putExtra("intercept_media_objects", media);
        intent.putExtra("intercept_mediaob_objects", videoOb);
        InterceptMediaActivity intercept = (InterceptMediaActivity) AppRunner.start(intent);
        ExtRangeSeekbarPlus bar = intercept.findViewById(R.id.m_extRangeSeekBar);
        showSurface(intercept);
        assertTrue(AppRunner.runUntil(10, () -> bar.getVisibility() == View.VISIBLE));

        // the end hand dragged onto the start
        float endX = bar.getWidth() - 1;
        touch(bar, MotionEvent.ACTION_DOWN, endX);
        touch(bar, MotionEvent.ACTION_MOVE, 1);
        touch(bar, MotionEvent.ACTION_UP, 1);
        intercept.findViewById(R.id.ebtnSure).performClick();

        Intent result = shadowOf(intercept).getResultIntent();
        VideoOb kept = result.getParcelableExtra("intercept_mediaob_objects");
        // A collapsed range comes back widened to 1000 ms, the minimum kept.
        assertEquals(1000, kept.trimEnd - kept.trimStart);
        // The media object's clip start follows the trim start, so both extras describe the same
        // range.
        assertEquals(kept.trimStart, ((VideoObject) result.getParcelableExtra("intercept_media_objects")).getClipStart());
    }

    /**
     * Opens the trim screen for path with a 12 s window. The screen's preview surface is then
     * supplied, and the call waits until the range bar is visible, which is when it can take
     * touches.
     */
    private TrimMediaActivity openTrim(String path, File saveDir) throws Exception {
        // as FragmentAlbum does after an "extend" download
        XpkSdk.onXpkTrimVideo(splash, path, saveDir.getPath(), "trim", Color.BLACK, "cancel", "ok", Color.BLACK, 12, 30);
        // The trim screen is launched from the splash, so it is taken from the splash's started
        // activities.
        TrimMediaActivity trim = (TrimMediaActivity) AppRunner.next(splash);
        showSurface(trim);
        ExtRangeSeekbarPlus bar = trim.findViewById(R.id.m_extRangeSeekBar);
        assertTrue(AppRunner.runUntil(10, () -> bar.getVisibility() == View.VISIBLE));
        return trim;
    }

    /** Confirms the range, then picks a row in the app's dialog that XpkSdk's callback opened. */
    private void answer(TrimMediaActivity trim, int row) throws Exception {
        trim.findViewById(R.id.ebtnSure).performClick();
        // The dialog is started through the application, not the trim screen, so it is read from
        // the application's queue.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(ask);
        assertEquals(TrimDialogActivity.class.getName(), ask.getComponent().getClassName());
        Activity dialog = AppRunner.start(ask);
        dialog.findViewById(row).performClick();
        AppRunner.idle();
    }

    /**
     * Writes a small non-empty file and registers duration, size and rotation for its exact path;
     * the shadow matches metadata by that path string.
     */
    private String clip(String name, int durationMs) throws Exception {
        File f = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(("clip " + name).getBytes("UTF-8"));
        out.close();
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return path;
    }

    /** The window system giving the preview its surface. */
    private static void showSurface(Activity activity) {
        // Each registered callback gets surfaceCreated then surfaceChanged at 640x360, the order a
        // real surface would follow; callbacks are only there once the activity has added them.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                (android.view.SurfaceView) activity.findViewById(R.id.epvPreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 1, 640, 360);
        }
    }

    /** A finger moving the trim window by dx pixels. */
    private static void slide(View bar, float dx) {
        // The drag begins at the bar's horizontal centre and ends dx pixels to the right.
        float x = bar.getWidth() / 2f;
        touch(bar, MotionEvent.ACTION_DOWN, x);
        touch(bar, MotionEvent.ACTION_MOVE, x + dx);
        touch(bar, MotionEvent.ACTION_UP, x + dx);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // Down and event times are the same instant, y is the view's vertical middle and meta
        // state is 0; only x and the action change between calls.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
        // The event is recycled only after dispatch has finished with it.
        e.recycle();
    }
}
