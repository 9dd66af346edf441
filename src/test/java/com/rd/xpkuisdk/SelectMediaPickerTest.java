/*
 * Runs the editor's media picker under Robolectric against MediaStoreTable, registered as the
 * media store provider and filled through insert with real files under the public folders, then
 * checks what its photo and video grids list, what it returns and how it copes with store queries
 * that are slow or interrupted. Setup runs in a fixed order: app backend, launch, editor init,
 * provider registration, then files and rows, and only then the picker.
 * MediaStoreTable.holdNextQuery blocks the picker's next store query on a latch; waiting for
 * holdTaken lets a test pick albums, pause or close the picker while that query is stuck, then
 * release it.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor's own picker (SelectMediaActivity), opened as the storyboard's "add
 * picture" opens it, lists the camera pictures and the videos of the media store, takes a picture
 * and a video in the order picked and returns them as media objects. Checked on the way: done with
 * nothing picked is refused, and a video under 1.5 s is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectMediaPickerTest {

    @Test
    public void picksAPictureAndAVideoFromTheMediaStore() throws Exception {
        AppRunner.backend();
        Activity app = AppRunner.launch();
        PickTestMedia.initEditor(app.getApplicationContext());
        // Registering the provider before any insert matters: the rows and the picker's later
        // queries both go through this authority, so rows inserted earlier would not be seen.
        Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists, which would fail the assertion.
        assertTrue(camera.isDirectory() || camera.mkdirs());
        File older = PickTestMedia.png(camera, "older.png", 640, 480);
        File newer = PickTestMedia.png(camera, "newer.png", 480, 640);
        File clip = PickTestMedia.video(camera, "clip.mp4", 3000);
        File tooShort = PickTestMedia.video(camera, "short.mp4", 1000);
        // Taken times order the rows: older.png 1000, newer.png 2000, and the videos 3000 and
        // 4000; short.mp4's row carries 1000 ms, under the 1.5 s the picker needs to offer it.
        insert(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, older, 1000, 0, "image/png");
        insert(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, newer, 2000, 0, "image/png");
        insert(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip, 3000, 3000, "video/mp4");
        insert(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, tooShort, 4000, 1000, "video/mp4");

        // as EditPreviewActivity's "add picture" starts it
        Intent intent = new Intent().setClassName(app, "com.rd.xpkuisdk.SelectMediaActivity");
        intent.putExtra("追加资源", true);
        intent.putExtra("edit.addmenu.addimage", true);
        FragmentActivity picker = (FragmentActivity) AppRunner.start(intent);
        TextView count = (TextView) picker.findViewById(R.id.tvSelectedCount);

        // Done with an empty selection must toast the none message and keep the picker open;
        // finishing here would hand the storyboard an empty list.
        picker.findViewById(R.id.btnSelectMediaDone).performClick();
        assertEquals(picker.getString(R.string.select_media_none), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // the photo page: the text picture cell, then the pictures newest first
        final GridView photos = grid(picker, "PhotoSelectFragment");
        // 3 cells: the text picture cell plus the two inserted pictures.
        assertTrue(AppRunner.runUntil(5, () -> photos.getAdapter().getCount() == 3));
        ScreenCheck.assertShown(picker, R.id.btnSelectMediaBack, R.id.tvTabPhoto, R.id.tvTabVideo, R.id.llPhotoBucket,
                R.id.btnSelectMediaDone);
        // Position 2 is older.png: 0 is the text picture cell, and newest first puts newer.png
        // (taken 2000) at 1 and older.png (taken 1000) at 2, which the result's first path
        // confirms.
        photos.performItemClick(photos.getAdapter().getView(2, null, photos), 2, 0);
        // The counter is compared with select_media_count formatted with the number picked so far,
        // so this checks both the text and that the click registered as a pick.
        assertEquals(picker.getString(R.string.select_media_count, 1), count.getText().toString());

        // the video page: the camera cell and the one video long enough
        picker.findViewById(R.id.tvTabVideo).performClick();
        final GridView videos = grid(picker, "VideoSelectFragment");
        // 2 cells: the camera cell and clip.mp4; short.mp4, 1000 ms long, is left out.
        assertTrue(AppRunner.runUntil(5, () -> videos.getAdapter().getCount() == 2));
        // Position 1 is clip.mp4, past the camera cell at 0.
        videos.performItemClick(videos.getAdapter().getView(1, null, videos), 1, 0);
        assertEquals(picker.getString(R.string.select_media_count, 2), count.getText().toString());

        picker.findViewById(R.id.btnSelectMediaDone).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // 0 because no text picture was made; -1 as default tells a missing extra apart from a 0.
        assertEquals(0, result.getIntExtra("extra_media_objects_ext_isextpic", -1));
        ArrayList<MediaObject> media = result.getParcelableArrayListExtra("extra_media_list");
        // The list follows pick order, picture then video, not the order of the pages or the
        // store.
        assertEquals(2, media.size());
        assertTrue(media.get(0) instanceof ImageObject && !(media.get(0) instanceof VideoObject));
        assertEquals(older.getPath(), media.get(0).getPath());
        assertTrue(media.get(1) instanceof VideoObject);
        assertEquals(clip.getPath(), media.get(1).getPath());
        // The video keeps the 3000 ms duration written into its store row.
        assertEquals(3000, media.get(1).getTotalDuration());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theTextPictureCellAnswersForThePicker() throws Exception {
        AppRunner.backend();
        Activity app = AppRunner.launch();
        PickTestMedia.initEditor(app.getApplicationContext());
        Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
        Intent intent = new Intent().setClassName(app, "com.rd.xpkuisdk.SelectMediaActivity");
        intent.putExtra("追加资源", true);
        intent.putExtra("edit.addmenu.addimage", true);
        FragmentActivity picker = (FragmentActivity) AppRunner.start(intent);
        final GridView photos = grid(picker, "PhotoSelectFragment");
        // No rows were inserted, so the text picture cell is the only one.
        assertTrue(AppRunner.runUntil(5, () -> photos.getAdapter().getCount() == 1));

        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        // Clicking the text picture cell starts ExtPhotoActivity for a result with request code
        // 105 instead of selecting the cell.
        ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.rd.xpkuisdk.ExtPhotoActivity", started.intent.getComponent().getClassName());
        assertEquals(105, started.requestCode);
        // Robolectric only records the started intent, so the test starts the text screen itself.
        Activity text = AppRunner.start(started.intent);
        // The condition is never true, so this only lets the text screen's pending main-thread
        // work run for the whole wait.
        AppRunner.runUntil(1, () -> false);
        ((TextView) text.findViewById(R.id.exteditpic)).setText("片头");
        text.findViewById(R.id.right).performClick();
        // The text screen's own result code and intent are handed back to the picker as the answer
        // to the recorded request.
        shadowOf(picker).receiveResult(started.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The picker finishes on its own with one media object and the text-picture flag set to 1;
        // no Done click is needed.
        assertEquals(1, result.getIntExtra("extra_media_objects_ext_isextpic", 0));
        assertEquals(1, result.<MediaObject>getParcelableArrayListExtra("extra_media_list").size());
        assertTrue(picker.isFinishing());
    }

    /** Two camera folders of burst shots, eight pictures to each second, are all listed. */
    @Test
    public void burstShotsSharingATakenTimeAreListedWithoutACrash() throws Exception {
        AppRunner.backend();
        Activity app = AppRunner.launch();
        PickTestMedia.initEditor(app.getApplicationContext());
        Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
        // Two folders give two buckets with the same file names, 0.png to 15.png.
        for (String folder : new String[]{"Camera", "Burst"}) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
            assertTrue(dir.isDirectory() || dir.mkdirs());
            for (int i = 0; i < 16; i++) {
                // The first eight files of a folder get taken time 1000 and the next eight 2000,
                // so 16 rows share each taken time across both folders.
                insert(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PickTestMedia.png(dir, i + ".png", 16, 16),
                        i < 8 ? 1000 : 2000, 0, "image/png");
            }
        }
        Intent intent = new Intent().setClassName(app, "com.rd.xpkuisdk.SelectMediaActivity");
        intent.putExtra("追加资源", true);
        intent.putExtra("edit.addmenu.addimage", true);
        // an exception left to a worker thread ends the app on a phone
        final ArrayList<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // The handler collects instead of ending the run; it is restored in finally so later tests
        // get the previous handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            FragmentActivity picker = (FragmentActivity) AppRunner.start(intent);
            final GridView photos = grid(picker, "PhotoSelectFragment");
            // the text picture cell and the 32 pictures
            assertTrue(AppRunner.runUntil(5, () -> photos.getAdapter().getCount() == 33));
            // runUntil is expected to give up here: crashes must stay empty through the whole
            // wait, and its contents are the failure message.
            assertFalse(crashes.toString(), AppRunner.runUntil(2, () -> !crashes.isEmpty()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The all-pictures album, picked while the camera album still loads, is the one shown. */
    @Test
    public void allPicturesPickedWhileTheCameraAlbumLoadsAreShown() throws Exception {
        CountDownLatch store = new CountDownLatch(1);
        // The picker's first photo query is still held by store when the album is picked.
        FragmentActivity picker = pickerOverTwoAlbums(store).get();
        final GridView photos = grid(picker, "PhotoSelectFragment");
        click(albumRows(picker), "全部图片");
        // Releasing only after the click lets the camera album's load finish after the
        // all-pictures album was chosen; the count must still be that album's.
        store.countDown();
        // the text picture cell and the three pictures
        assertTrue(AppRunner.runUntil(5, () -> photos.getAdapter().getCount() == 4));
    }

    /** An album picked while the camera album still loads shows its own picture alone. */
    @Test
    public void anAlbumPickedWhileTheCameraAlbumLoadsShowsItsPictureAlone() throws Exception {
        final CountDownLatch store = new CountDownLatch(1);
        FragmentActivity picker = pickerOverTwoAlbums(store).get();
        final GridView photos = grid(picker, "PhotoSelectFragment");
        ListView rows = albumRows(picker);
        // the store answers once the main thread waits for the camera album's load to stop
        final Thread main = Thread.currentThread();
        // The helper thread releases the store once the main thread blocks in WAITING, which the
        // click does while it waits for the camera album's load to stop; without it, that wait
        // would hang because the held query never returns.
        new Thread(() -> {
            // The loop also ends if the latch already reached zero, so the thread cannot spin
            // forever.
            while (store.getCount() > 0 && main.getState() != Thread.State.WAITING) {
                Thread.yield();
            }
            store.countDown();
        }).start();
        click(rows, "Other");
        // A second countDown on a latch already at zero does nothing, so this is harmless
        // whichever thread runs first.
        store.countDown();
        // 2 = the text picture cell + c.png, the only picture in Other.
        assertTrue(AppRunner.runUntil(5, () -> photos.getAdapter().getCount() == 2));
        // The count must stay 2 through the whole wait, so a late camera load cannot overwrite the
        // album that was picked.
        assertFalse(AppRunner.runUntil(2, () -> photos.getAdapter().getCount() != 2));
    }

    /** A pause during the first load, then resume: the camera album is loaded whole. */
    @Test
    public void aPauseDuringTheFirstLoadIsMadeGoodOnResume() throws Exception {
        CountDownLatch store = new CountDownLatch(1);
        ActivityController<SelectMediaActivity> picker = pickerOverTwoAlbums(store);
        final GridView photos = grid(picker.get(), "PhotoSelectFragment");
        // pause and resume happen while the first query is still held, so the resume must restart
        // or keep the interrupted load.
        picker.pause().resume();
        store.countDown();
        // the text picture cell and the camera album's two pictures
        assertTrue(AppRunner.runUntil(5, () -> photos.getAdapter().getCount() == 3));
    }

    /** The video albums asked for twice while the store is slow: each album is listed once. */
    @Test
    public void videoAlbumsAskedForTwiceAreListedOnce() throws Exception {
        FragmentActivity picker = pickerOverVideos("Camera").get();
        CountDownLatch store = new CountDownLatch(1);
        // The hold applies to the next query, the one the video album button triggers.
        MediaStoreTable.holdNextQuery(store);
        for (int tap = 0; tap < 2; tap++) {
            // past the album button's one-second tap guard
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // Both taps land while the first album query is still held.
            picker.findViewById(R.id.llVideoBucket).performClick();
        }
        assertTrue(AppRunner.runUntil(5, () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }));
        final ListView rows = PickTestMedia.find(
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
        // Released only after the popup is shown, so both pending loads finish into the same list.
        store.countDown();
        // all videos and the camera album
        assertFalse(AppRunner.runUntil(2, () -> rows.getAdapter().getCount() != 2));
    }

    /** The picker closed while its first load still queries the store: no thread ends in an error. */
    @Test
    public void closingThePickerWhileItLoadsEndsNoThreadInAnError() throws Exception {
        final ArrayList<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            CountDownLatch store = new CountDownLatch(1);
            // The activity goes through pause, stop and destroy while the first query is still
            // held, then the query is let go.
            pickerOverTwoAlbums(store).pause().stop().destroy();
            store.countDown();
            assertFalse(AppRunner.runUntil(2, () -> !crashes.isEmpty()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The picker closed while its video albums are still read: no thread ends in an error. */
    @Test
    public void closingThePickerWhileItReadsTheVideoAlbumsEndsNoThreadInAnError() throws Exception {
        final ArrayList<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<SelectMediaActivity> picker = pickerOverVideos("Camera", "Other");
            CountDownLatch store = new CountDownLatch(1);
            MediaStoreTable.holdNextQuery(store);
            // past the album button's one-second tap guard
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            picker.get().findViewById(R.id.llVideoBucket).performClick();
            // Closing waits until the video album query is actually held, so the close really
            // happens mid-read.
            assertTrue(AppRunner.runUntil(5, MediaStoreTable::holdTaken));
            picker.pause().stop().destroy();
            store.countDown();
            assertFalse(AppRunner.runUntil(2, () -> !crashes.isEmpty()));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** The picker on its video page over a clip in each of the given camera folders, its photo page loaded. */
    private static ActivityController<SelectMediaActivity> pickerOverVideos(String... folders) throws Exception {
        AppRunner.backend();
        Activity app = AppRunner.launch();
        PickTestMedia.initEditor(app.getApplicationContext());
        Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
        for (String folder : folders) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), folder);
            assertTrue(dir.isDirectory() || dir.mkdirs());
            // Each folder gets a 3000 ms clip.mp4, long enough for the video page to offer it.
            insert(app, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, PickTestMedia.video(dir, "clip.mp4", 3000), 3000, 3000, "video/mp4");
        }
        // Unlike the other setups this intent lacks the add-image extra; the photo page still
        // shows the text picture cell.
        Intent intent = new Intent(app, SelectMediaActivity.class);
        intent.putExtra("追加资源", true);
        // setup takes the activity through create, start and resume and makes it visible, so the
        // fragments and their views exist.
        ActivityController<SelectMediaActivity> picker = Robolectric.buildActivity(SelectMediaActivity.class, intent).setup();
        final GridView photos = grid(picker.get(), "PhotoSelectFragment");
        // the photo page has loaded (the text picture cell alone)
        assertTrue(AppRunner.runUntil(5, () -> photos.getAdapter().getCount() == 1));
        return picker;
    }

    /**
     * The picker on its photo page over a camera album of two pictures and an album "Other" of
     * one; the photo page's first query waits for store.
     */
    private static ActivityController<SelectMediaActivity> pickerOverTwoAlbums(CountDownLatch store) throws Exception {
        AppRunner.backend();
        Activity app = AppRunner.launch();
        PickTestMedia.initEditor(app.getApplicationContext());
        Robolectric.setupContentProvider(MediaStoreTable.class, MediaStore.AUTHORITY);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // Other sits under the Pictures folder, not DCIM, so it forms its own bucket apart from
        // Camera.
        File other = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Other");
        assertTrue((camera.isDirectory() || camera.mkdirs()) && (other.isDirectory() || other.mkdirs()));
        insert(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PickTestMedia.png(camera, "a.png", 16, 16), 1000, 0, "image/png");
        insert(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PickTestMedia.png(camera, "b.png", 16, 16), 2000, 0, "image/png");
        insert(app, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PickTestMedia.png(other, "c.png", 16, 16), 3000, 0, "image/png");
        // The hold is set before the picker starts, so the held query is the photo page's first
        // one.
        MediaStoreTable.holdNextQuery(store);
        Intent intent = new Intent(app, SelectMediaActivity.class);
        intent.putExtra("追加资源", true);
        intent.putExtra("edit.addmenu.addimage", true);
        ActivityController<SelectMediaActivity> picker = Robolectric.buildActivity(SelectMediaActivity.class, intent).setup();
        // Returning only once the hold is taken guarantees callers act while the first load is
        // still blocked.
        assertTrue(AppRunner.runUntil(5, MediaStoreTable::holdTaken));
        return picker;
    }

    /** Opens the photo page's album popup and gives its list once shown. */
    private static ListView albumRows(FragmentActivity picker) throws Exception {
        // past the album button's one-second tap guard
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Opening the popup is deferred by the album button's tap guard, hence the one-second idle
        // before the click.
        picker.findViewById(R.id.llPhotoBucket).performClick();
        assertTrue(AppRunner.runUntil(5, () -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        }));
        return PickTestMedia.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                ListView.class);
    }

    /**
     * Clicks the album row whose adapter item equals name; rows are matched by item, not by
     * position, since the album order is not fixed by the test.
     */
    private static void click(ListView rows, String name) {
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // name.equals is used so items that are not strings simply fail to match.
            if (name.equals(rows.getAdapter().getItem(i))) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
                return;
            }
        }
        // A missing album fails the test instead of silently clicking nothing.
        throw new AssertionError(name + " not listed");
    }

    /**
     * Inserts a store row for file; taken is in milliseconds and duration is written on picture
     * rows too, as 0.
     */
    private static void insert(Activity app, Uri uri, File file, long taken, long duration, String mime) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.MediaColumns.DATA, file.getPath());
        row.put(MediaStore.Images.ImageColumns.DATE_TAKEN, taken);
        // DATE_MODIFIED is in seconds while DATE_TAKEN is in milliseconds: taken 2000 gives 2.
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, taken / 1000);
        // The bucket id comes from the parent path's hashCode, so files in one folder share a
        // bucket and folders with the same name in different parents do not.
        row.put(MediaStore.Images.ImageColumns.BUCKET_ID, String.valueOf(file.getParent().hashCode()));
        row.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        row.put(MediaStore.Video.VideoColumns.DURATION, duration);
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        app.getContentResolver().insert(uri, row);
    }

    /**
     * Finds the grid inside the shown fragment whose class has the given simple name; fails if
     * none is attached.
     */
    private static GridView grid(FragmentActivity picker, String fragment) {
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(fragment)) {
                return PickTestMedia.find(f.getView(), GridView.class);
            }
        }
        throw new AssertionError(fragment + " not shown");
    }
}
