package com.rd.xpkuisdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.event.VideoTrimDoneEvent;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.util.AppUtils;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpkuisdk.ui.ExportProgressDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2 of the editor issue: a local video of the app's album goes to the editor the way the album's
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
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppRunner.backend();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaRecordDao dao = new MediaRecordDao();
        for (AlbumRecord r : dao.getAll()) {
            dao.delete(r.getStoreID());
        }
        EventBus.getDefault().register(results);
        // a fresh process: the album initialises the SDK with the app's callback (earlier tests in
        // this JVM may have initialised it without one)
        XpkSdk.exitApp(app);
        // the album binds the app's download service, which the phone would run for it
        Intent service = new Intent(app, IPCDownLoadAndroidService.class);
        IPCDownLoadAndroidService downloads = Robolectric.buildService(IPCDownLoadAndroidService.class, service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, IPCDownLoadAndroidService.class), downloads.onBind(service));
    }

    @After
    public void settle() {
        AppRunner.idle();
    }

    @Test
    public void editedVideoIsExportedAndHandedToTheApp() throws Exception {
        File video = localVideo("e1", 8000);
        VideoEditActivity editor = openEditor();
        // the 16:9 UI's title bar, tabs, sound switch and music tiles show with their words
        ScreenCheck.assertShown(editor, R.id.left, R.id.right, R.id.sp_rb_music, R.id.sp_rb_filter,
                R.id.sp_rb_watermark, R.id.sp_rb_partedit, R.id.sp_sbOriginVoice, R.id.sp_rl_music_null,
                R.id.sp_rl_music_chaowan, R.id.sp_rl_music_faxian, R.id.sp_rl_music_heibai, R.id.sp_rl_music_huiyi,
                R.id.sp_rl_music_jietou, R.id.sp_rl_music_lvxing, R.id.sp_rl_music_qingxin, R.id.sp_rl_music_saye);

        // the preview plays once it is ready; tapping it pauses, tapping again plays on
        EnhancePlaybackView preview = editor.findViewById(R.id.epvPreview);
        assertTrue(AppRunner.runUntil(10, editor::isPlaying));
        assertFalse(((TextView) editor.findViewById(R.id.tvTotalTime)).getText().toString().isEmpty());
        preview.performClick();
        assertFalse(editor.isPlaying());
        preview.performClick();
        assertTrue(AppRunner.runUntil(5, editor::isPlaying));
        // dragging the seek bar to the middle moves the preview there
        SeekBar bar = editor.findViewById(R.id.sbEditor);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        int at = editor.getPlaybackPosition();
        assertTrue("at " + at, at >= 4000 && at < 5000);

        // a filter of the bottom menu (android:onClick="spFilterClickView")
        editor.findViewById(R.id.sp_rb_filter).performClick();
        assertTrue(AppRunner.runUntil(5, () -> editor.findViewById(R.id.sp_rl_filter_container).isShown()));
        ScreenCheck.assertShown(editor, R.id.sp_rl_filter1, R.id.sp_rl_filter2, R.id.sp_rl_filter3, R.id.sp_rl_filter4,
                R.id.sp_rl_filter5, R.id.sp_rl_filter6, R.id.sp_rl_filter7, R.id.sp_rl_filter8, R.id.sp_rl_filter9,
                R.id.sp_rl_filter10);
        editor.spFilterClickView(editor.findViewById(R.id.sp_rl_filter3));
        AppRunner.idle();
        assertEquals(1, VideoEditActivity.filterEffectId);

        // export from the title bar
        editor.findViewById(R.id.right).performClick();
        // the engine stand-in saves on its own thread in real time (slower on a loaded machine)
        assertTrue(AppRunner.runUntil(60, () -> results.path != null));
        File out = new File(results.path);
        assertEquals(video.getParentFile(), out.getParentFile());
        assertEquals(video.length(), out.length());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void cancelledExportHandsNothingOverAndKeepsTheEditorOpen() throws Exception {
        localVideo("e2", 8000);
        VideoEditActivity editor = openEditor();

        editor.findViewById(R.id.right).performClick();
        assertTrue(AppRunner.runUntil(5, () -> ShadowDialog.getLatestDialog() instanceof ExportProgressDialog));
        ShadowDialog.getLatestDialog().cancel();
        assertTrue(AppRunner.runUntil(5, () -> editor.exportEditor == null));

        AppRunner.runUntil(1, () -> false);
        assertNull(results.path);
        assertFalse(editor.isFinishing());
        assertFalse(new File(editor.outputPath).exists());
    }

    /** Album tab, the video, its "operation" button: the editor it opens, with its preview on screen. */
    private VideoEditActivity openEditor() throws Exception {
        Activity main = AppRunner.start(new Intent(app, MainActivity.class));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Activity album = AppRunner.next(main);
        RecyclerView list = (RecyclerView) album.findViewById(R.id.rv_fragment_album_list);
        list.getChildAt(1).performClick();
        AppRunner.idle();
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        album.findViewById(R.id.tv_fragment_album_operation).performClick();
        AppRunner.idle();
        VideoEditActivity editor = (VideoEditActivity) AppRunner.next(album);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                (SurfaceView) editor.findViewById(R.id.epvPreview)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 1, 640, 360);
        }
        AppRunner.runUntil(2, () -> false);
        return editor;
    }

    /** A video the app downloaded earlier: a file under .CrazyPanda/ and its album record. */
    private File localVideo(String uuid, int durationMs) throws Exception {
        String cameraPath = "DCIM/100/" + uuid + ".mp4";
        String storeId = uuid + "_" + cameraPath.replace('/', '_');
        File dir = new File(Environment.getExternalStorageDirectory(), ".CrazyPanda");
        dir.mkdirs();
        File f = new File(dir, storeId);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[2048]);
        out.close();
        AlbumRecord r = new AlbumRecord();
        r.setUuid(uuid);
        r.setPath(cameraPath);
        r.setType("normal_video");
        r.setMediaType("mp4");
        r.setStart_time(System.currentTimeMillis() / 1000 - 60);
        r.setDuration(durationMs / 1000);
        r.setWidth(1280);
        r.setHeight(720);
        r.setEditType(0);
        r.setMark("");
        r.setStoreID(storeId);
        r.setSize(f.length());
        new MediaRecordDao().add(r);
        String path = f.getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return f;
    }
}
