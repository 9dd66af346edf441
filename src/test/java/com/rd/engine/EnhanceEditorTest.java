/*
 * Drives the enhance video editor under Robolectric and checks what it reports back. A video's
 * duration, size and rotation are registered with the shadow metadata retriever for its path, and
 * createMediaObject turns the path into a media object. That object is added to a playback view
 * whose surface is then shown. Listener callbacks write into lists and one-element arrays, which
 * AppRunner.runUntil polls until the expected event appears. The tests cover preview, seek,
 * snapshot and save; a view whose surface is destroyed and shown again after a clip was removed;
 * and the layout of a portrait picture.
 */
package com.rd.engine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.XpkSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EnhanceEditorTest {

    @Test
    public void previewsSeeksSnapsAndSavesAVideo() throws Exception {
        Activity activity = EngineHost.activity();
        XpkSdk.init(activity, "", "", null);
        File video = EngineHost.file(activity.getFilesDir(), "clip.mp4", "video");
        String path = video.getPath();
        // The metadata is keyed by this exact path string, and createMediaObject gets the same
        // string. The 3000 registered here is the value later expected from getTotalDuration and
        // getDuration.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");

        MediaObject media = EnhanceVideoEditor.createMediaObject(path);
        assertTrue(media instanceof VideoObject);
        assertEquals(3000, media.getTotalDuration());

        final List<String> events = new ArrayList<>();
        // A one-element array lets the anonymous listener store the latest progress time, because
        // a captured local must be effectively final.
        final int[] position = new int[1];
        EnhancePlaybackView view = new EnhancePlaybackView(activity, null);
        activity.setContentView(view);
        view.setPlaybackListener(new EnhancePlaybackView.PlaybackListener() {
            public void onStart(EnhancePlaybackView v) { events.add("start"); }
            public void onProgress(EnhancePlaybackView v, int time) { position[0] = time; }
            public boolean onError(EnhancePlaybackView v, int what, int extra) { events.add("error"); return true; }
            public void onStop(EnhancePlaybackView v) { events.add("stop"); }
        });
        assertTrue(view.addMedia(media));
        EngineHost.showSurface(view, 640, 360);
        // The start event is awaited only after the surface has been shown with a 640x360 size.
        assertTrue(AppRunner.runUntil(5, () -> events.contains("start")));
        assertEquals(3000, view.getDuration());

        // Playback starts at 2500 of 3000, so it reaches the end quickly. The last progress time
        // recorded before stop must be 3000, the full duration.
        view.seekTo(2500);
        view.play();
        assertTrue(AppRunner.runUntil(5, () -> events.contains("stop")));
        assertEquals(3000, position[0]);

        EnhanceVideoEditor editor = view.getEditor();
        // The snapshot is taken at 1000 into the clip, into a 64x36 bitmap, which has the same
        // 16:9 shape as the 1280x720 video.
        assertTrue(editor.takeSnapshot(1000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888)));

        File out = new File(activity.getFilesDir(), "edited.mp4");
        final List<Integer> progress = new ArrayList<>();
        // Integer.MIN_VALUE marks that onSaveEnd has not run yet, since 0 is itself the result the
        // test expects.
        final int[] result = {Integer.MIN_VALUE};
        editor.save(out.getPath(), new EnhanceVideoEditor.OnSaveListener() {
            public void onSaveStart(EnhanceVideoEditor e) { events.add("save start"); }
            public void onSaveEnd(EnhanceVideoEditor e, int r) { result[0] = r; }
            public void onSaveProgress(EnhanceVideoEditor e, int percent, int total) { progress.add(percent); }
        });
        assertTrue(AppRunner.runUntil(10, () -> result[0] != Integer.MIN_VALUE));
        assertEquals(0, result[0]);
        assertTrue(events.contains("save start"));
        assertTrue(!progress.isEmpty());
        // The saved file must be byte-for-byte equal to the source file.
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(out.toPath()));
        view.release();
    }

    @Test
    public void aRemovedClipIsNotPlayedByTheEditorBuiltForANewSurface() throws Exception {
        Activity activity = EngineHost.activity();
        XpkSdk.init(activity, "", "", null);
        MediaObject first = EnhanceVideoEditor.createMediaObject(EngineHost.file(activity.getFilesDir(), "a.mp4", "a").getPath());
        MediaObject second = EnhanceVideoEditor.createMediaObject(EngineHost.file(activity.getFilesDir(), "b.mp4", "b").getPath());
        EnhancePlaybackView view = new EnhancePlaybackView(activity, null);
        activity.setContentView(view);
        assertTrue(view.addMedia(first));
        assertTrue(view.addMedia(second));
        EngineHost.showSurface(view, 640, 360);
        // Index 0 is the first clip added, so only the second clip should remain.
        assertTrue(view.removeMedia(0));

        // The test calls surfaceDestroyed itself and then shows the surface again. The editor read
        // afterwards belongs to this new surface and must know only the clips still in the view.
        view.surfaceDestroyed(view.getHolder());
        EngineHost.showSurface(view, 640, 360);
        assertNull(view.getEditor().getMediaObject(first.getId()));
        assertNotNull(view.getEditor().getMediaObject(second.getId()));
        view.release();
    }

    @Test
    public void aPortraitPictureIsLaidOutAsPortrait() throws Exception {
        Activity activity = EngineHost.activity();
        XpkSdk.init(activity, "", "", null);
        File picture = new File(activity.getFilesDir(), "portrait.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        // The bitmap is 360 wide and 640 tall, so the picture is portrait. It is written as a JPEG
        // at quality 90.
        Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();

        MediaObject media = EnhanceVideoEditor.createMediaObject(picture.getPath());
        assertTrue(media instanceof ImageObject);
        ImageObject image = (ImageObject) media;
        // 360 / 640 = 0.5625, the width-to-height ratio, checked within 0.001.
        assertEquals(360f / 640f, image.getAspectRatio(), 0.001f);
        assertEquals(1, image.getLayoutMode());
    }
}
