/*
 * Drives the storyboard activity under Robolectric, started through Clips with one clip per given
 * length in milliseconds, by tapping clips, junction markers and menu buttons, and checks the
 * lists it returns when its confirm button is tapped. Each child screen it opens is fetched with
 * child, which checks its class, records its intent in request and runs it; the child's result is
 * then handed back with receiveResult on that same request, so child must be called right after
 * the click that opens the screen. Touch input goes through Clips.touch as separate down, move and
 * up events.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.rd.xpk.editor.EnhancePlaybackView;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.AddItem;
import com.rd.xpkuisdk.ui.DraggableAddGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storyboard (EditPreviewActivity). VideoEditActivity, whose part-edit
 * tab opens it, is not in the build yet: the storyboard is started with the intent that tab builds
 * (the clip list, one VideoOb and one junction per clip, ratio, mute), and each child screen it
 * opens is run and its answer handed back. The SDK is in its default UI (not the app's own 16:9 UI).
 */
@RunWith(RobolectricTestRunner.class)
public class StoryboardTest {

    private Activity from;
    /** The request the storyboard started its last child with. */
    private static Intent request;

    /**
     * Starts the app, keeps it in from, and opens the storyboard over clips named "clip" with the
     * given lengths and mute flag.
     */
    private EditPreviewActivity open(boolean mute, int... durations) throws Exception {
        from = Clips.startApp();
        return Clips.storyboard(from, "clip", mute, durations);
    }

    private static void selectClip(EditPreviewActivity storyboard, int index) {
        DraggableAddGridView grid = storyboard.findViewById(R.id.gridVideosDstArray);
        // Grid children are indexed by clip, so index 0 is the first clip.
        grid.performItemClick(grid.getChildAt(index));
    }

    /** A finger on the junction marker between clips index-1 and index. */
    private static void tapJunction(EditPreviewActivity storyboard, int index) {
        DraggableAddGridView grid = storyboard.findViewById(R.id.gridVideosDstArray);
        float density = storyboard.getResources().getDisplayMetrics().density;
        // Cell pitch is the distance between two neighbouring cells' left edges, so the strip
        // needs at least two clips.
        int cellSize = grid.getChildAt(1).getLeft() - grid.getChildAt(0).getLeft();
        int itemWidth = ((ViewGroup) grid.getChildAt(0)).getChildAt(0).getWidth();
        // From the cell's left edge the point steps back half of (pitch − item width), then
        // forward 5 dp; at density 2, a cell left of 200, pitch 100 and items 80 wide, x = 200 +
        // 10 − 10 = 200.
        float x = grid.getChildAt(index).getLeft() + 5 * density - (cellSize - itemWidth) / 2f;
        // Down and up at one point with no move in between reads as a tap, not a drag.
        Clips.touch(grid, MotionEvent.ACTION_DOWN, x, grid.getHeight() / 2f);
        Clips.touch(grid, MotionEvent.ACTION_UP, x, grid.getHeight() / 2f);
    }

    /** The child screen the storyboard opened last, run as the system runs it. */
    private static Activity child(Activity parent, Class<?> expected) throws Exception {
        // getNextStartedActivity takes the intent off the queue, so each call sees a screen at
        // most once.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Kept so the following receiveResult answers the request the storyboard actually made.
        request = next;
        return AppRunner.start(next);
    }

    private static Intent result(Activity a) {
        return shadowOf(a).getResultIntent();
    }

    @Test
    public void copyRatioAndBackWithTheNewList() throws Exception {
        EditPreviewActivity storyboard = open(true, 8000, 6000);
        selectClip(storyboard, 0);
        assertEquals(View.VISIBLE, storyboard.findViewById(R.id.menus).getVisibility());
        ScreenCheck.assertShown(storyboard, R.id.left, R.id.right, R.id.ivProportion, R.id.preview_spilt,
                R.id.preview_intercept, R.id.preview_edit, R.id.preview_speed, R.id.preview_copy);

        // Copy inserts a duplicate of the selected 8000 ms clip, making three cells.
        storyboard.findViewById(R.id.preview_copy).performClick();
        ViewGroup strip = storyboard.findViewById(R.id.gridVideosDstArray);
        assertTrue(AppRunner.runUntil(2, () -> strip.getChildCount() == 3));

        // portrait from the ratio dialog
        storyboard.findViewById(R.id.ivProportion).performClick();
        Dialog ratio = ShadowDialog.getLatestDialog();
        ViewGroup options = (ViewGroup) ratio.findViewById(android.R.id.content);
        ViewGroup list = (ViewGroup) options.getChildAt(0);
        // The second row of the ratio dialog's option list; the storyboard reports it as status 1
        // and proportion 1f.
        list.getChildAt(1).performClick();
        AppRunner.idle();

        storyboard.findViewById(R.id.right).performClick();
        Intent back = result(storyboard);
        ArrayList<MediaObject> media = back.getParcelableArrayListExtra("extra_media_list");
        ArrayList<VideoOb> obs = back.getParcelableArrayListExtra("extra_mediaob_list");
        ArrayList<AddItem> junctions = back.getParcelableArrayListExtra("extra_additem_list");
        // The three lists stay in step: each holds one entry per clip after the copy.
        assertEquals(3, media.size());
        assertEquals(3, obs.size());
        assertEquals(3, junctions.size());
        // The copy keeps the source clip's length, so clips 0 and 1 are both 8000 ms.
        assertEquals(8000, media.get(0).getClipDuration());
        assertEquals(8000, media.get(1).getClipDuration());
        assertEquals(1, back.getIntExtra("edit_proportion_status", -1));
        assertEquals(1f, back.getFloatExtra("extra_media_proportion", -1), 0);
        assertTrue(storyboard.isFinishing());
    }

    @Test
    public void speedAndTransitionFromTheStoryboard() throws Exception {
        EditPreviewActivity storyboard = open(false, 8000, 6000);

        // speed: 2x halves the first clip
        selectClip(storyboard, 0);
        storyboard.findViewById(R.id.preview_speed).performClick();
        Activity speed = child(storyboard, SpeedPreviewActivity.class);
        Clips.showSurface(speed, R.id.epvPreview);
        AppRunner.runUntil(1, () -> false);
        com.rd.xpkuisdk.ui.DragItemScrollView strip = speed.findViewById(R.id.drag_speed);
        ViewGroup items = (ViewGroup) strip.getChildAt(0);
        // The scroll happens between down and up so the strip sees a finished drag and snaps to
        // the item at its centre.
        Clips.touch(strip, MotionEvent.ACTION_DOWN, 10, 10);
        // Scrolls so item 3's midpoint sits at the strip's centre: its left plus half its width,
        // minus half the strip width.
        strip.scrollTo(items.getChildAt(3).getLeft() + items.getChildAt(3).getWidth() / 2 - strip.getWidth() / 2, 0);
        Clips.touch(strip, MotionEvent.ACTION_UP, 10, 10);
        // Item 3 becoming selected is taken as the 2x speed the result relies on.
        assertTrue(AppRunner.runUntil(3, () -> items.getChildAt(3).isSelected()));
        ScreenCheck.assertShown(speed, R.id.public_menu_cancel, R.id.public_menu_sure);
        speed.findViewById(R.id.public_menu_sure).performClick();
        shadowOf(storyboard).receiveResult(request, Activity.RESULT_OK, result(speed));

        // transition: the junction between the two clips gets "mosaic"
        tapJunction(storyboard, 1);
        assertEquals(View.VISIBLE, storyboard.findViewById(R.id.addmenus).getVisibility());
        storyboard.findViewById(R.id.preview_transition).performClick();
        Activity transition = child(storyboard, TransitionActivity.class);
        ScreenCheck.assertShown(transition, R.id.left, R.id.right, R.id.transition_mosaic, R.id.rlTransitionApplyToAll);
        transition.findViewById(R.id.transition_mosaic).performClick();
        transition.findViewById(R.id.right).performClick();
        shadowOf(storyboard).receiveResult(request, Activity.RESULT_OK, result(transition));

        storyboard.findViewById(R.id.right).performClick();
        Intent back = result(storyboard);
        ArrayList<MediaObject> media = back.getParcelableArrayListExtra("extra_media_list");
        ArrayList<VideoOb> obs = back.getParcelableArrayListExtra("extra_mediaob_list");
        ArrayList<AddItem> junctions = back.getParcelableArrayListExtra("extra_additem_list");
        assertEquals(2, media.size());
        // 2x speed halves the first clip, 8000 → 4000 ms; the second clip keeps 6000.
        assertEquals(4000, media.get(0).getClipDuration());
        assertEquals(6000, media.get(1).getClipDuration());
        // The tapped junction records type 3 after mosaic is picked.
        assertEquals(3, junctions.get(1).type);
    }

    @Test
    public void splitOneClipInTwo() throws Exception {
        EditPreviewActivity storyboard = open(false, 8000, 6000);
        selectClip(storyboard, 0);
        storyboard.findViewById(R.id.preview_spilt).performClick();
        assertEquals(View.VISIBLE, storyboard.findViewById(R.id.split_layout).getVisibility());
        View timeline = storyboard.findViewById(R.id.priview_edit_split);
        View strip = storyboard.findViewById(R.id.split_videoview);
        // The split strip has no width until it is laid out, and the drag distance below depends
        // on that width.
        assertTrue(AppRunner.runUntil(5, () -> strip.getWidth() > 0));
        ScreenCheck.assertShown(storyboard, R.id.public_menu_cancel, R.id.prepare_split, R.id.public_menu_sure);

        // the finger drags the timeline left by about 3 s of thumbnails, then taps split and confirms
        float y = timeline.getHeight() / 2f;
        // With the 8000 ms clip spread over the strip, 3/8 of its width is about 3000 ms; a strip
        // 800 px wide gives dx = 300 px, moved in ten steps of 30.
        float dx = strip.getWidth() * 3 / 8f;
        // The drag starts 10 px inside the timeline's right edge so the whole leftward move stays
        // on the view.
        float x = timeline.getWidth() - 10;
        Clips.touch(timeline, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10; i++) {
            Clips.touch(timeline, MotionEvent.ACTION_MOVE, x - dx * i / 10, y);
        }
        Clips.touch(timeline, MotionEvent.ACTION_UP, x - dx, y);
        // The condition is never true; this only lets the drag's pending scroll settle before
        // split is tapped.
        AppRunner.runUntil(1, () -> false);
        storyboard.findViewById(R.id.prepare_split).performClick();
        storyboard.findViewById(R.id.public_menu_sure).performClick();
        AppRunner.idle();
        assertEquals(View.GONE, storyboard.findViewById(R.id.split_layout).getVisibility());

        storyboard.findViewById(R.id.right).performClick();
        ArrayList<MediaObject> media = result(storyboard).getParcelableArrayListExtra("extra_media_list");
        assertEquals(3, media.size());
        // The two parts must add back to the original 8000 ms, and the first part must fall
        // strictly between 2000 and 4000 ms, a margin around the 3000 ms dragged.
        assertEquals(8000, media.get(0).getClipDuration() + media.get(1).getClipDuration());
        assertTrue(media.get(0).getClipDuration() > 2000 && media.get(0).getClipDuration() < 4000);
        assertEquals(6000, media.get(2).getClipDuration());
    }

    @Test
    public void aClipUnderHalfASecondCannotBeSplitNorGetATransition() throws Exception {
        // The second clip is 400 ms, under the 0.5 s limit for both split and transition.
        EditPreviewActivity storyboard = open(false, 8000, 400);
        selectClip(storyboard, 1);
        storyboard.findViewById(R.id.preview_spilt).performClick();
        assertEquals("视频小于0.5秒，不能分割", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, storyboard.findViewById(R.id.split_layout).getVisibility());

        tapJunction(storyboard, 1);
        storyboard.findViewById(R.id.preview_transition).performClick();
        assertEquals("视频小于0.5秒，无法添加转场", ShadowToast.getTextOfLatestToast());
        // The refusal must open no transition screen at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** A configuration change: the storyboard is destroyed after handing its lists on, and its own player is let go. */
    @Test
    public void aRotationReleasesTheOldPlayer() throws Exception {
        EditPreviewActivity storyboard = open(false, 8000, 6000);
        // The player view is taken before recreate, so the checks below look at the old instance.
        EnhancePlaybackView player = storyboard.findViewById(R.id.epvPreview);
        assertNotNull(player.getEditor());
        storyboard.recreate();
        AppRunner.idle();
        assertTrue(storyboard.isDestroyed());
        // The old player has lost its editor once its activity is destroyed.
        assertNull(player.getEditor());
    }
}
