/*
 * Helpers shared by the storyboard tests. They start the app and the editor SDK as the app does,
 * write small files whose video metadata is registered with the shadow retriever, and open the
 * storyboard or the default editor with their intent extras. They also read the editor's effect
 * list through reflection and act as the window system, firing surface callbacks and touch events.
 * startApp resets static state left by earlier tests (XpkSdk's customUI and the MusicManager
 * singleton), so a test calls it before the other helpers.
 */
package com.rd.xpkuisdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.AddItem;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.com.galledor.crazy.panda.R;

import static org.robolectric.Shadows.shadowOf;

/** The storyboard tests' clips and the device's part: surfaces and fingers. */
public final class Clips {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Clips() {
    }

    /** Starts the app as a phone does and the editor SDK as its album does. */
    public static Activity startApp() throws Exception {
        // The backend is set up before the launch so the app starts against it.
        AppRunner.backend();
        Context app = RuntimeEnvironment.getApplication();
        Activity splash = AppRunner.launch();
        // a new process: no editor opened yet (an earlier test's XpkSdk.onXpkEdit set the 16:9 UI)
        org.robolectric.util.ReflectionHelpers.setStaticField(XpkSdk.class, "customUI", 0);
        // Releases whatever the music singleton still holds from an earlier test.
        MusicManager.getInstance().release();
        // the album's own callback (package-private in the app), as FragmentAlbum passes it
        java.lang.reflect.Constructor<?> c = Class.forName("com.galledor.crazy.panda.main.fragment.SdkCallbackListener")
                .getDeclaredConstructors()[0];
        c.setAccessible(true);
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret),
                (ISdkCallBack) c.newInstance(new Object[]{null}));
        return splash;
    }

    /** A video file of the given length, as the media store reports it. */
    static String video(String name, int durationMs) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File f = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        // The content is the text "clip " plus the name, so it is not playable video; duration and
        // size come only from the metadata registered below.
        out.write(("clip " + name).getBytes("UTF-8"));
        out.close();
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return path;
    }

    /**
     * The storyboard with the extras VideoEditActivity.openEditPreview puts in: whole clips
     * (name0.mp4, name1.mp4, ...) of the given lengths, junctions without transitions.
     */
    static EditPreviewActivity storyboard(Activity from, String name, boolean mute, int... durations) throws Exception {
        ArrayList<MediaObject> media = new ArrayList<MediaObject>();
        ArrayList<VideoOb> obs = new ArrayList<VideoOb>();
        ArrayList<AddItem> junctions = new ArrayList<AddItem>();
        // For name "s" and durations 3000, 5000 this makes s0.mp4 of 3000 ms and s1.mp4 of 5000
        // ms, each registered at 1280x720.
        for (int i = 0; i < durations.length; i++) {
            VideoObject v = MediaObjectFactory.getVideoObject(video(name + i + ".mp4", durations[i]));
            // whole clips with their range set, as the editor's clip list holds them
            v.setClipRange(0, durations[i]);
            media.add(v);
            obs.add(videoOb(v));
            // One AddItem(-1) is added per clip, so the junction list stays as long as the media
            // list.
            junctions.add(new AddItem(-1));
        }
        Intent it = new Intent(from, EditPreviewActivity.class);
        it.putExtra("extra_additem_list", junctions);
        it.putExtra("extra_media_list", media);
        // The proportion 0f, proportion status 0 and the mute flag are passed through as given.
        it.putExtra("extra_media_proportion", 0f);
        it.putExtra("extra_mediaob_list", obs);
        it.putExtra("edit_proportion_status", 0);
        it.putExtra("xpk_all_media_mute", mute);
        EditPreviewActivity storyboard = (EditPreviewActivity) AppRunner.start(it);
        // The preview gets its surface before the wait, so posted preview work can run.
        showSurface(storyboard, R.id.epvPreview);
        // A condition that is never true makes runUntil run the app for its full 1 s; its false
        // result is ignored, and the wait only lets posted work settle.
        AppRunner.runUntil(1, () -> false);
        return storyboard;
    }

    /** The editor in its default UI as XpkSdk.onXpkEdit opens it, on clips t1.mp4, t2.mp4, ... of 4 s each. */
    public static VideoEditActivity defaultEditor(Activity from, int clips) throws Exception {
        // Write-storage permission is granted before onXpkEdit opens the editor.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 1; i <= clips; i++) {
            // For 2 clips this writes t1.mp4 and t2.mp4, each registered as 4000 ms long.
            paths.add(video("t" + i + ".mp4", 4000));
        }
        XpkSdk.onXpkEdit(from, paths, RuntimeEnvironment.getApplication().getFilesDir().getPath(), true, 1, null, false);
        // AppRunner.next returns the activity started from "from", which must be VideoEditActivity
        // or the cast throws.
        VideoEditActivity editor = (VideoEditActivity) AppRunner.next(from);
        showSurface(editor, R.id.epvPreview);
        AppRunner.runUntil(1, () -> false);
        return editor;
    }

    /** The effect pictures (subtitles, special text, themes) in the list the editor gives its preview and export. */
    static List<SubtitleEffectsObject> effects(VideoEditActivity editor) {
        List<MediaObject> output = new ArrayList<MediaObject>();
        // This calls the editor's non-public collectMedia with an empty list for it to fill, and
        // keeps only the SubtitleEffectsObject entries; a rename of that method fails at run time.
        ReflectionHelpers.callInstanceMethod(editor, "collectMedia", ReflectionHelpers.ClassParameter.from(List.class, output));
        List<SubtitleEffectsObject> effects = new ArrayList<SubtitleEffectsObject>();
        for (MediaObject m : output) {
            if (m instanceof SubtitleEffectsObject) {
                effects.add((SubtitleEffectsObject) m);
            }
        }
        return effects;
    }

    /** The VideoOb the storyboard keeps for a media item it was given. */
    static VideoOb videoOb(MediaObject mo) {
        // Only a VideoObject has a speed; any other media uses 1.
        float speed = mo instanceof VideoObject ? ((VideoObject) mo).getSpeed() : 1;
        // Clip start and end are passed three times, for each start/end pair the VideoOb takes,
        // with the last arguments 0, null and 0.
        return new VideoOb(mo.getClipStart(), mo.getClipEnd(), mo.getClipStart(), mo.getClipEnd(),
                mo.getClipStart(), mo.getClipEnd(), mo, speed, 0, null, 0);
    }

    /** The window system giving a preview its surface. */
    static void showSurface(Activity activity, int id) {
        // The id must name a SurfaceView in the activity, or the cast fails.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                (android.view.SurfaceView) activity.findViewById(id)).getFakeSurfaceHolder();
        // Every registered callback gets surfaceCreated and then surfaceChanged (format 1,
        // 640x360), the order a real surface uses.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 1, 640, 360);
        }
    }

    /**
     * Dispatches one MotionEvent with equal down and event times and no meta state, then recycles
     * it, because MotionEvent.obtain draws from a shared pool.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }
}
