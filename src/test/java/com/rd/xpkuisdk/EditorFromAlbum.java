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
import android.widget.RadioButton;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.ipc.db.album.AlbumRecord;
import com.galledor.crazy.panda.main.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.galledor.crazy.panda.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * The way into the editor the app takes (as VideoEditExportTest enters it): a video of the app's
 * album, its "operation" button, the VideoEditActivity it opens with the app's 16:9 UI. The 16:9 UI
 * shows only the music list, filter, watermark and clip-editing tabs; the other panels hang off the
 * hidden edit_groups tabs, whose click handler is selectMenu, so {@link #openTab} checks the tab and
 * calls selectMenu as that handler does.
 */
public final class EditorFromAlbum {
    private EditorFromAlbum() {
    }

    /** The app's state before the album: backend, storage permission, an empty album, the download service. */
    public static Application prepare() throws Exception {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // a new process: no music or words left by an earlier test's editor, which no test closes
        MusicManager.getInstance().release();
        AppRunner.backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaRecordDao dao = new MediaRecordDao();
        for (AlbumRecord r : dao.getAll()) {
            dao.delete(r.getStoreID());
        }
        Intent service = new Intent(app, IPCDownLoadAndroidService.class);
        IPCDownLoadAndroidService downloads = Robolectric.buildService(IPCDownLoadAndroidService.class, service).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
                new ComponentName(app, IPCDownLoadAndroidService.class), downloads.onBind(service));
        return app;
    }

    /** prepare(), one album video of durationMs, the editor opened on it. */
    public static VideoEditActivity open(String uuid, int durationMs) throws Exception {
        Application app = prepare();
        localVideo(uuid, durationMs);
        return openEditor(app);
    }

    /** Album tab, the video, its "operation" button: the editor it opens, with its preview on screen. */
    public static VideoEditActivity openEditor(Application app) throws Exception {
        Activity main = AppRunner.start(new Intent(app, MainActivity.class));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Activity album = AppRunner.next(main);
        RecyclerView list = (RecyclerView) album.findViewById(R.id.rv_fragment_album_list);
        list.getChildAt(1).performClick();
        AppRunner.idle();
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

    /** The edit_groups tab tabId checked, and its click handler (selectMenu) run. */
    public static void openTab(VideoEditActivity editor, int tabId) {
        ((RadioButton) editor.findViewById(tabId)).setChecked(true);
        ReflectionHelpers.callInstanceMethod(editor, "selectMenu",
                ReflectionHelpers.ClassParameter.from(int.class, tabId));
        AppRunner.idle();
    }

    /** A video the app downloaded earlier: a file under .CrazyPanda/ and its album record. */
    public static File localVideo(String uuid, int durationMs) throws Exception {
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

    /** The main looper run on for ms. */
    public static void idle(int ms) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** A finger event at (x, y) on v. */
    public static void touch(android.view.View v, int action, float x, float y) {
        long now = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent e = android.view.MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Deletes f and all under it. */
    public static void deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        f.delete();
    }

    /** A finger drawn along v (at its middle) from x to toX, held there, then lifted (no fling). */
    public static void swipe(android.view.View v, float x, float toX) {
        float y = v.getHeight() / 2f;
        touch(v, android.view.MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 4; i++) {
            idle(20);
            touch(v, android.view.MotionEvent.ACTION_MOVE, x + (toX - x) * i / 4, y);
        }
        idle(200);
        touch(v, android.view.MotionEvent.ACTION_UP, toX, y);
        idle(100);
    }
}
