/*
 * Opens the 16:9 editor on a local album video, then plays, pauses and seeks the preview, picks a
 * filter and exports. The exported path is caught as a VideoTrimDoneEvent on the default EventBus.
 * A second test cancels the export dialog and checks that nothing is handed over or written.
 * Results is registered before each test and filled by onDone; settle idles the looper after each
 * test so queued work finishes inside that test.
 */
package com.rd.xpkuisdk;

import android.app.Application;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.event.VideoTrimDoneEvent;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpkuisdk.ui.ExportProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A local video of the app's album goes to the editor the way the album's
 * "operation" button sends it (XpkSdk.onXpkEdit with the trailer and the app's 16:9 UI), the preview
 * plays and pauses, a filter is picked, and the export's file reaches the app through
 * ISdkCallBack.getVideoPath (VideoTrimDoneEvent). The licence check refuses here (XpkSdk.init hands
 * the empty key to RdAuth); the editor's preview and export do not consult it, so they run on the
 * engine stand-in. Cancelling the export (-8) leaves the editor open and hands nothing over.
 * The 16:9 UI has no theme tab (its bottom menu offers music, filter, watermark and clip editing);
 * its filter items are wired by the layout's onClick to spFilterClickView, which is called here.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoEditExportTest {

    /**
     * Subscriber on the default EventBus; path stays null until a VideoTrimDoneEvent arrives, and
     * onDone overwrites it with the path of each event.
     */
    public static class Results {
        String path;

        @Subscribe
        public void onDone(VideoTrimDoneEvent e) {
            path = e.getVideoPath();
        }
    }

    private final Results results = new Results();
    private Application app;

    @Before
    public void start() throws Exception {
        // Prepares the application the editor is opened in.
        app = EditorFromAlbum.prepare();
        EventBus.getDefault().register(results);
        // a fresh process: the album initialises the SDK with the app's callback (earlier tests in
        // this JVM may have initialised it without one)
        XpkSdk.exitApp(app);
    }

    @After
    public void settle() {
        // Lets work left on the looper finish inside this test.
        AppRunner.idle();
    }

    @Test
    public void editedVideoIsExportedAndHandedToTheApp() throws Exception {
        // The exported file must land beside this source video.
        File video = EditorFromAlbum.localVideo("e1", 8000);
        VideoEditActivity editor = EditorFromAlbum.openEditor(app);
        // the 16:9 UI's title bar, full-screen button, tabs, sound switch and music tiles show with their words
        ScreenCheck.assertShown(editor, R.id.left, R.id.right, R.id.ivFullScreen, R.id.sp_rb_music, R.id.sp_rb_filter,
                R.id.sp_rb_watermark, R.id.sp_rb_partedit, R.id.sp_sbOriginVoice, R.id.sp_rl_music_null,
                R.id.sp_rl_music_chaowan, R.id.sp_rl_music_faxian, R.id.sp_rl_music_heibai, R.id.sp_rl_music_huiyi,
                R.id.sp_rl_music_jietou, R.id.sp_rl_music_lvxing, R.id.sp_rl_music_qingxin, R.id.sp_rl_music_saye);

        // the preview plays once it is ready; tapping it pauses, tapping again plays on
        EnhancePlaybackView preview = editor.findViewById(R.id.epvPreview);
        // Playback begins on its own once the preview is ready.
        assertTrue(AppRunner.runUntil(10, editor::isPlaying));
        assertFalse(((TextView) editor.findViewById(R.id.tvTotalTime)).getText().toString().isEmpty());
        preview.performClick();
        assertFalse(editor.isPlaying());
        preview.performClick();
        assertTrue(AppRunner.runUntil(5, editor::isPlaying));
        // dragging the seek bar to the middle moves the preview there
        SeekBar bar = editor.findViewById(R.id.sbEditor);
        // The listener is called directly with fromUser true. Progress 50, the bar's middle, must
        // put the position between 4000 and 4999 ms of the 8000 ms video.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        int at = editor.getPlaybackPosition();
        assertTrue("at " + at, at >= 4000 && at < 5000);

        // a filter of the bottom menu (android:onClick="spFilterClickView")
        editor.findViewById(R.id.sp_rb_filter).performClick();
        assertTrue(AppRunner.runUntil(5, () -> editor.findViewById(R.id.sp_rl_filter_container).isShown()));
        ScreenCheck.assertShown(editor, R.id.sp_rl_filter1, R.id.sp_rl_filter2, R.id.sp_rl_filter3, R.id.sp_rl_filter4,
                R.id.sp_rl_filter5, R.id.sp_rl_filter6, R.id.sp_rl_filter7, R.id.sp_rl_filter8, R.id.sp_rl_filter9,
                R.id.sp_rl_filter10);
        // Calls the layout's onClick target directly with the third filter's view.
        editor.spFilterClickView(editor.findViewById(R.id.sp_rl_filter3));
        AppRunner.idle();
        // filterEffectId is a static field of VideoEditActivity, so its value outlives this
        // editor.
        assertEquals(1, VideoEditActivity.filterEffectId);

        // export from the title bar
        editor.findViewById(R.id.right).performClick();
        // the engine stand-in saves on its own thread in real time (slower on a loaded machine)
        assertTrue(AppRunner.runUntil(60, () -> results.path != null));
        File out = new File(results.path);
        assertEquals(video.getParentFile(), out.getParentFile());
        // Same directory and same length as the source video.
        assertEquals(video.length(), out.length());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelledExportHandsNothingOverAndKeepsTheEditorOpen() throws Exception {
        EditorFromAlbum.localVideo("e2", 8000);
        VideoEditActivity editor = EditorFromAlbum.openEditor(app);

        editor.findViewById(R.id.right).performClick();
        // Waits for the export's progress dialog to appear before cancelling it.
        assertTrue(AppRunner.runUntil(5, () -> ShadowDialog.getLatestDialog() instanceof ExportProgressDialog));
        // Cancelling the dialog stops the export; the check below waits until the editor has
        // cleared exportEditor.
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(AppRunner.runUntil(5, () -> editor.exportEditor == null));

        // A fixed wait gives any late result event time to arrive.
        AppRunner.runUntil(1, () -> false);
        assertNull(results.path);
        assertFalse(editor.isFinishing());
        // outputPath is the file the export would have written; it must not exist.
        assertFalse(new File(editor.outputPath).exists());
    }
}
