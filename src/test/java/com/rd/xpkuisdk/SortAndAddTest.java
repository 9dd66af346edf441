/*
 * Drives the storyboard screen through three flows: reordering clips by a long-press drag on the
 * sort screen, deleting clips there until one remains, and adding two videos through the app's own
 * picker. Each test opens a storyboard of clips with distinct durations and taps an action tile
 * past the last clip. Robolectric only records the intent that the tap requests, so the test
 * starts that activity itself. In the sort flow the test also hands the activity's result back to
 * the storyboard. Clips are identified by duration, and the @After hook restores the album flag
 * that the add test turns off.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.album.PickAlbumActivity;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.util.ExportingFlag;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * On the storyboard (EditPreviewActivity, started with the intent VideoEditActivity's
 * part-edit tab builds): sort by drag on SortMediaActivity; "add images and videos"
 * through the app's own album (use_default_album false); the checked mistake: the last clip cannot be
 * deleted on the sort screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SortAndAddTest {

    /**
     * Durations are in milliseconds, one per clip in order, and are kept distinct so each clip's
     * later position can be read from getClipDuration.
     */
    private static EditPreviewActivity open(int... durations) throws Exception {
        return Clips.storyboard(Clips.startApp(), "clip", false, durations);
    }

    /** A tap on one of the two action tiles after the last clip: 1 add, 2 sort. */
    private static void tapActionTile(EditPreviewActivity storyboard, int type) {
        ViewGroup strip = storyboard.findViewById(R.id.gridVideosDstArray);
        int count = strip.getChildCount();
        // The cell pitch is the distance between the left edges of the first two children, so the
        // strip must hold at least two children at equal spacing.
        int cell = strip.getChildAt(1).getLeft() - strip.getChildAt(0).getLeft();
        // The tap lands in the middle of the cell that lies type cells past the last child. With a
        // 100 px pitch and the last child at 200, add (1) hits 350 and sort (2) hits 450.
        float x = strip.getChildAt(count - 1).getLeft() + cell * type + cell / 2f;
        // The coordinates come from child offsets and the strip's own height, so they are relative
        // to the strip, not the screen.
        float y = strip.getHeight() / 2f;
        Clips.touch(strip, MotionEvent.ACTION_DOWN, x, y);
        Clips.touch(strip, MotionEvent.ACTION_UP, x, y);
    }

    /** A finger on the screen: the event goes in through the window, in screen coordinates. */
    private static void finger(Activity a, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        a.getWindow().getDecorView().dispatchTouchEvent(e);
        // The event goes back to the pool only after dispatchTouchEvent has returned, so no view
        // holds it any more.
        e.recycle();
    }

    private static ArrayList<MediaObject> confirm(EditPreviewActivity storyboard) {
        storyboard.findViewById(R.id.right).performClick();
        // The storyboard's confirm button sets its result intent, and the clip list is read from
        // it under "extra_media_list".
        return shadowOf(storyboard).getResultIntent().getParcelableArrayListExtra("extra_media_list");
    }

    @Test
    public void dragTheFirstClipToTheEnd() throws Exception {
        EditPreviewActivity storyboard = open(8000, 6000, 4000);
        tapActionTile(storyboard, 2);
        // The tap only queued a start request, and this reads it back so the test can check the
        // target and start the activity by hand.
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SortMediaActivity.class.getName(), request.getComponent().getClassName());
        SortMediaActivity sort = (SortMediaActivity) AppRunner.start(request);
        // The condition is never true, so this runs the whole bound and lets layout finish before
        // any coordinates are read.
        AppRunner.runUntil(1, () -> false);

        // long press on the first clip, slide it over to the add tile, let go
        ViewGroup grid = sort.findViewById(R.id.gridVideosDstArray);
        int[] at = new int[2];
        grid.getLocationOnScreen(at);
        View first = grid.getChildAt(0);
        float x0 = at[0] + first.getLeft() + first.getWidth() / 2f;
        float y = at[1] + first.getTop() + first.getHeight() / 2f;
        // With three clips, child 3 is the first child after them, which is the tile the comment
        // above names. The drop point is that child's left edge.
        float x1 = at[0] + grid.getChildAt(3).getLeft();
        finger(sort, MotionEvent.ACTION_DOWN, x0, y);
        // This gives the press the long-press delay before the finger starts moving.
        AppRunner.runUntil(1, () -> false);
        // The finger travels in 20 equal steps, so it passes over every cell on the way instead of
        // jumping. At i = 20 it sits exactly on x1.
        for (int i = 1; i <= 20; i++) {
            finger(sort, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y);
        }
        finger(sort, MotionEvent.ACTION_UP, x1, y);
        AppRunner.runUntil(1, () -> false);

        sort.findViewById(R.id.public_menu_sure).performClick();
        AppRunner.idle();
        assertTrue(sort.isFinishing());
        // The sort screen was started by hand, so its result is passed to the storyboard
        // explicitly, as the system would on return.
        shadowOf(storyboard).receiveResult(request, Activity.RESULT_OK, shadowOf(sort).getResultIntent());
        AppRunner.idle();

        ArrayList<MediaObject> media = confirm(storyboard);
        assertEquals(3, media.size());
        // Moving the 8000 ms clip from the front to the end leaves the order 6000, 4000, 8000.
        assertEquals(6000, media.get(0).getClipDuration());
        assertEquals(4000, media.get(1).getClipDuration());
        assertEquals(8000, media.get(2).getClipDuration());
    }

    @Test
    public void theLastClipCannotBeDeleted() throws Exception {
        EditPreviewActivity storyboard = open(8000, 6000);
        tapActionTile(storyboard, 2);
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SortMediaActivity sort = (SortMediaActivity) AppRunner.start(request);
        // Two clips give three children here, one more than the clips, so a count of 2 means a
        // single clip is left.
        ViewGroup grid = sort.findViewById(R.id.gridVideosDstArray);
        // The 8000 ms clip at index 0 is deleted first, leaving the 6000 ms clip.
        grid.getChildAt(0).findViewWithTag("delete").performClick();
        assertTrue(AppRunner.runUntil(1, () -> grid.getChildCount() == 2));
        grid.getChildAt(0).findViewWithTag("delete").performClick();
        AppRunner.idle();
        // The second delete is refused: a toast shows the string resource and the child count
        // stays at 2.
        assertEquals(sort.getString(R.string.just_only_one_video), ShadowToast.getTextOfLatestToast());
        assertEquals(2, grid.getChildCount());

        sort.findViewById(R.id.public_menu_sure).performClick();
        // The sort screen's own result is read directly, under "sort_media_list" rather than the
        // storyboard's key.
        ArrayList<MediaObject> left = shadowOf(sort).getResultIntent().getParcelableArrayListExtra("sort_media_list");
        assertEquals(1, left.size());
        assertEquals(6000, left.get(0).getClipDuration());
    }

    @After
    public void defaultAlbumAgain() {
        // The flag is shared static state, and this runs after every test in the class, including
        // failed ones, so later tests see the default album again.
        ExportingFlag.setUseDefaultAlbum(true);
    }

    @Test
    public void addVideosFromTheAppsAlbum() throws Exception {
        EditPreviewActivity storyboard = open(8000, 6000);
        // the app opens the editor with use_default_album false; VideoEditActivity passes it on so
        ExportingFlag.setUseDefaultAlbum(false);
        // The two videos get durations that differ from the storyboard's clips, so their place in
        // the result can be checked.
        String a = Clips.video("added0.mp4", 3000);
        String b = Clips.video("added1.mp4", 5000);
        tapActionTile(storyboard, 1);
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(picker);
        assertEquals(PickAlbumActivity.class.getName(), picker.getComponent().getClassName());
        PickAlbumActivity album = (PickAlbumActivity) AppRunner.start(picker);
        album.setVideoList(a, true);
        album.setVideoList(b, true);
        // Both videos are marked in the picker before choose-done sends them back.
        album.findViewById(R.id.iv_pick_album_choose_done).performClick();

        ViewGroup strip = storyboard.findViewById(R.id.gridVideosDstArray);
        // The storyboard strip has one child per clip, so 4 means the two picked videos have
        // arrived.
        assertTrue(AppRunner.runUntil(3, () -> strip.getChildCount() == 4));
        ArrayList<MediaObject> media = confirm(storyboard);
        assertEquals(4, media.size());
        // The picked videos are appended after the existing two clips, in the order they were
        // marked.
        assertEquals(3000, media.get(2).getClipDuration());
        assertEquals(5000, media.get(3).getClipDuration());
    }
}
