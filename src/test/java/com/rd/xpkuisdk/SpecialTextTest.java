/*
 * Exercises the special-effect text panel of the video editor. A test gets an editor, binds the
 * panel and its controller through use, opens the panel, moves the playhead, and adds a text with
 * a style taken from the stub content server. It then checks the word list that MusicManager keeps
 * and the SubtitleEffectsObject entries that Clips.effects reads from the editor's output. The
 * player and style singletons are released around every test, and use empties the subtitle
 * directory, so each style is downloaded afresh. Tests that need a second style add it to the stub
 * server's list and remove it in finally.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.manager.StyleStore;
import com.rd.xpkuisdk.model.SubtitleStyle;
import com.rd.xpkuisdk.model.WordFrame;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.ui.SubtitleView;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.util.SubtitleRepository;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;

import stubs.server.ContentStyles;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeMap;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Special-effect text (rb_special), on the edit screen the album opens
 * (VideoEditActivity with the app's 16:9 UI, which shows no special-text tab: the panel is opened
 * through the special tab's handler). The effect style (a frame track) comes from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTextTest {

    /**
     * host, panel and special are set only by use, so every test calls it before any helper
     * touches them.
     */
    private VideoEditActivity host;
    private View panel;
    private SpecialPanel special;

    @Before
    public void start() throws Exception {
        // Player and style cache are released before each test, so none of the singleton state a
        // previous test left behind is seen.
        EditorPlayer.getInstance().release();
        WordStyleCache.getInstance().release();
    }

    private void use(VideoEditActivity editor) {
        host = editor;
        // a device where no subtitle style was downloaded yet (an earlier test may have left one)
        EditorFromAlbum.deleteAll(new File(AppPaths.getSubtitleDir()));
        panel = host.findViewById(R.id.edit_video_special_layout);
        // The controller is read from a field of the host activity. Its currentWord and
        // currentWordView are what the tests inspect.
        special = host.specialController;
    }

    /** The editor as XpkSdk.onXpkEdit opens its default UI (there the title bar confirms a panel), on a 10 s video. */
    private static VideoEditActivity defaultUi() throws Exception {
        // This gives a 10000 ms local video opened through XpkSdk.onXpkEdit. AppRunner.next then
        // takes the activity that MainActivity started.
        Application app = EditorFromAlbum.prepare();
        File video = EditorFromAlbum.localVideo("x2", 10000);
        Activity main = AppRunner.start(new Intent(app, MainActivity.class));
        XpkSdk.onXpkEdit(main, new ArrayList<>(Collections.singletonList(video.getPath())), video.getParent(), false, 1, null, false);
        VideoEditActivity editor = (VideoEditActivity) AppRunner.next(main);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) editor.findViewById(R.id.epvPreview)).getFakeSurfaceHolder();
        // Robolectric never creates the preview surface on its own, so every registered callback
        // is told of a 640 by 360 surface before playback can start.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            c.surfaceChanged(holder, 1, 640, 360);
        }
        AppRunner.runUntil(2, () -> false);
        return editor;
    }

    @After
    public void stop() {
        EditorPlayer.getInstance().release();
        WordStyleCache.getInstance().release();
        // StyleStore is released only here, after the test, alongside the other two singletons.
        StyleStore.getInstance().release();
    }

    private void open() throws Exception {
        open(1);
    }

    private void open(int styles) throws Exception {
        EditorFromAlbum.openTab(host, R.id.rb_special);
        final GridView grid = panel.findViewById(R.id.special_style_gridview);
        // The grid must list exactly styles entries within the bound. A server list of a different
        // length fails here.
        assertTrue(AppRunner.runUntil(10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == styles));
        // only the special styles of the list (not the subtitle style "bubble")
        assertEquals("sparkle", ((SubtitleStyle) grid.getAdapter().getItem(0)).name);
        // The main looper clock is advanced 300 ms, so work delayed during opening has run before
        // the test acts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The panel's play button: the preview plays past ms and is paused there; the playhead's time. */
    private int playTo(int ms) throws Exception {
        click(R.id.ivPlayerState);
        // The returned position is read after the pause, so it can lie past ms. For example,
        // playTo(1000) may return a little more than 1000.
        assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= ms));
        click(R.id.ivPlayerState);
        return host.getPlaybackPosition();
    }

    private void click(int id) {
        panel.findViewById(id).performClick();
        AppRunner.idle();
    }

    /** A finger drags the selected text by dx, dy. */
    private static void drag(View text, int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = text.getWidth() / 2f, y = text.getHeight() / 2f;
        // The coordinates are local to the text view: down at its centre, then move and up offset
        // by dx and dy, 50 ms apart.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppRunner.idle();
    }

    /** Add at the playhead with the four-frame effect style (downloaded on first use), saved, ended past until. */
    private void addText(int until) throws Exception {
        addText(0, until);
    }

    /** Add at the playhead with the list's style at index (downloaded on first use), saved, ended past until. */
    private void addText(int style, int until) throws Exception {
        click(R.id.add_subtitle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        GridView grid = panel.findViewById(R.id.special_style_gridview);
        grid.performItemClick(grid.getChildAt(style), style, 0);
        // The wait covers both the new text view and the style becoming valid, since the style is
        // downloaded on first use.
        assertTrue(AppRunner.runUntil(10, () -> special.currentWordView != null
                && WordStyleCache.getInstance().getStyles().get(style).isValid));
        // The same item is tapped again only once the style is valid, so this tap finds its frames
        // present.
        grid.performItemClick(grid.getChildAt(style), style, 0);
        click(R.id.save_special);
        // Saving starts playback, and the add button clicked once the position passes until ends
        // the text there.
        assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= until));
        click(R.id.add_subtitle);
    }

    @Test
    public void anEffectTextIsPlacedOverATimeRangeWithItsDownloadedFrames() throws Exception {
        use(EditorFromAlbum.open("x1", 10000));
        open();
        int from = playTo(1000);
        click(R.id.add_subtitle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the effect style (four frames) is tapped: downloaded from the content server, then applied
        GridView grid = panel.findViewById(R.id.special_style_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(AppRunner.runUntil(10, () -> WordStyleCache.getInstance().getStyle(special.currentWord.getStyleId()) != null
                && special.currentWordView != null && WordStyleCache.getInstance().getStyles().get(0).isValid));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SubtitleView view = special.currentWordView;
        assertEquals("sparkle", WordStyleCache.getInstance().getStyle(view.getStyleId()).name);
        assertEquals(4, WordStyleCache.getInstance().getStyle(view.getStyleId()).frames.size());

        click(R.id.save_special);
        assertTrue(host.isPlaying());
        assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= 3000));
        int at = host.getPlaybackPosition();
        click(R.id.add_subtitle); // ends the effect at the playback position
        // This pushes the panel's texts into MusicManager, where getSavedWords reads them.
        special.saveWordList();
        ArrayList<WordInfo> words = MusicManager.getInstance().getSavedWords();
        assertEquals(1, words.size());
        // The start may sit up to 100 ms from the paused playhead, and the end up to 200 ms from
        // the position at the second add.
        assertEquals(from, words.get(0).getStartTime(), 100);
        assertEquals(at, words.get(0).getEndTime(), 200);
        assertEquals("sparkle", WordStyleCache.getInstance().getStyle(words.get(0).getStyleId()).name);

        // the saved text's frames reach the output over its time range
        assertTrue(AppRunner.runUntil(10, () -> !Clips.effects(host).isEmpty()));
        int first = Integer.MAX_VALUE;
        for (SubtitleEffectsObject e : Clips.effects(host)) {
            first = Math.min(first, e.getTimelineStart());
            assertTrue(e.getTimelineStart() < words.get(0).getEndTime());
            assertFalse(e.getDestRect().isEmpty()); // it has a place in the picture
        }
        // The earliest effect picture starts exactly at the text's start time.
        assertEquals(words.get(0).getStartTime(), first);
        // over 2 s, one frame picture in each 100 ms slot, the four frames in turn as the preview shows them
        List<SubtitleEffectsObject> slots = Clips.effects(host);
        // Sorting by start lets the loop check that each slot begins where the previous one ended,
        // so the range has no gaps.
        slots.sort((a, b) -> a.getTimelineStart() - b.getTimelineStart());
        HashMap<WordFrame, String> pictures = new HashMap<>();
        int slot = first;
        for (SubtitleEffectsObject e : slots) {
            assertEquals(slot, e.getTimelineStart());
            slot = e.getTimelineEnd();
            // The frame is chosen by the slot's offset from the text's start. The map checks that
            // one frame always maps to the same picture file.
            WordFrame shown = SubtitleRepository.findFrame(e.getTimelineStart() - first, WordStyleCache.getInstance().getStyles().get(0).frames);
            pictures.putIfAbsent(shown, e.getPath());
            assertEquals(pictures.get(shown), e.getPath());
        }
        // Four distinct files mean all four frames of the style were used.
        assertEquals(4, new HashSet<>(pictures.values()).size());

        // opened again, the text is dragged and saved: its frames move with it in the output
        open();
        playTo((int) words.get(0).getStartTime() + 500);
        // With the playhead 500 ms inside the saved text, add_subtitle makes that text the current
        // view, which the drag then moves.
        click(R.id.add_subtitle);
        SubtitleView text = special.currentWordView;
        drag(text, 60, 40);
        // The bounds are taken after the drag and before saving. The output rectangles must match
        // them within 1 px.
        final Rect moved = new Rect(text.getLeft(), text.getTop(), text.getRight(), text.getBottom());
        click(R.id.save_special);
        special.saveWordList();
        assertTrue(AppRunner.runUntil(10, () -> !Clips.effects(host).isEmpty() && Math.abs(Clips.effects(host).get(0).getDestRect().left - moved.left) <= 1));
        for (SubtitleEffectsObject e : Clips.effects(host)) {
            assertEquals(moved.left, e.getDestRect().left, 1);
            assertEquals(moved.top, e.getDestRect().top, 1);
        }

        // opened again, delete takes the text under the playhead
        open();
        playTo((int) words.get(0).getStartTime() + 500);
        // With the playhead inside the text, delete removes it from both the saved words and the
        // output.
        click(R.id.subtitle_del_item);
        special.saveWordList();
        assertTrue(MusicManager.getInstance().getSavedWords().isEmpty());
        assertTrue(AppRunner.runUntil(10, () -> Clips.effects(host).isEmpty()));
    }

    /** A finger along the strip's frames scrolls it; the preview and a new text follow. */
    @Test
    public void aFingerAlongTheStripMovesThePreviewAndTheNewText() throws Exception {
        use(EditorFromAlbum.open("x1", 10000));
        open();
        TimelineHorizontalScrollView strip = panel.findViewById(R.id.priview_subtitle_line);
        int w = strip.getWidth();
        // A swipe from three quarters to one quarter of the width moves the finger left, which
        // scrolls the strip forward in time.
        EditorFromAlbum.swipe(strip, w * 3 / 4, w / 4);
        assertTrue(strip.getScrollX() > w / 4);
        int at = strip.getScrollTime();
        // The preview follows the strip exactly, and a new text starts at that same time.
        assertEquals(at, host.getPlaybackPosition());
        click(R.id.add_subtitle);
        assertEquals(at, special.currentWord.getStartTime());
    }

    /** The title bar's confirm (default UI) saves the panel: the text is in the output. */
    @Test
    public void theTitleBarConfirmSavesTheText() throws Exception {
        use(defaultUi());
        open();
        addText(1500);
        // In the default UI the title bar's confirm is enabled. Clicking it saves the panel
        // without calling saveWordList directly.
        assertTrue(host.findViewById(R.id.right).isEnabled());
        host.findViewById(R.id.right).performClick();
        AppRunner.idle();
        assertEquals(1, MusicManager.getInstance().getSavedWords().size());
        assertTrue(AppRunner.runUntil(10, () -> !Clips.effects(host).isEmpty()));
    }

    /** A second text saved reaches the output; the first, reused unchanged, keeps all its frames. */
    @Test
    public void aSecondTextLeavesTheFirstWithAllItsFrames() throws Exception {
        use(EditorFromAlbum.open("x1", 10000));
        open();
        addText(1500);
        click(R.id.save_special);
        assertTrue(AppRunner.runUntil(10, () -> Clips.effects(host).size() > 1));
        List<SubtitleEffectsObject> first = Clips.effects(host);
        int end = 0;
        for (SubtitleEffectsObject e : first) {
            // end is the latest end time among the first text's effects.
            end = Math.max(end, e.getTimelineEnd());
        }

        open();
        // The second text starts 500 ms after the first one ends, so the two ranges do not
        // overlap.
        playTo(end + 500);
        addText(end + 1500);
        click(R.id.save_special);
        assertTrue(AppRunner.runUntil(10, () -> Clips.effects(host).size() > first.size()));
        int kept = 0;
        for (SubtitleEffectsObject e : Clips.effects(host)) {
            // Only effects that start before end belong to the first text. Their count must equal
            // the count before, so none were dropped.
            kept += e.getTimelineStart() < end ? 1 : 0;
        }
        assertEquals(first.size(), kept);
    }

    /** After A is deleted and C added, B's output keeps its own pictures, which C's build doesn't write. */
    @Test
    public void aTextKeepsItsOwnPicturesWhenAnotherIsDeletedAndOneAdded() throws Exception {
        ContentStyles server = AppRunner.backend().styles();
        // A second style is added to the stub server's list, so open(2) expects two grid entries.
        // finally removes it, so other tests see one entry.
        server.add(new ContentStyles.Style("glow", 1, "Hi", 0x00ffff, 4, 1700000000L));
        try {
            use(EditorFromAlbum.open("x1", 10000));
            open(2);
            addText(0, 1500); // A, sparkle
            click(R.id.save_special);
            assertTrue(AppRunner.runUntil(10, () -> !Clips.effects(host).isEmpty()));
            // Keys are slot starts, so lastKey is the start of A's last slot, and endA lies just
            // past it.
            int endA = pictures(0, Integer.MAX_VALUE).lastKey() + 1;

            open(2);
            playTo(endA + 500);
            addText(1, endA + 1500); // B, glow
            click(R.id.save_special);
            assertTrue(AppRunner.runUntil(10, () -> pictures(endA, Integer.MAX_VALUE).size() > 1));
            TreeMap<Integer, String> b = pictures(endA, Integer.MAX_VALUE);

            open(2);
            // The playhead at 500 ms sits inside A, which is what the delete removes.
            playTo(500);
            click(R.id.subtitle_del_item); // A
            playTo(b.lastKey() + 500);
            addText(0, b.lastKey() + 1500); // C, sparkle
            click(R.id.save_special);
            // The wait needs both A's pictures gone and more than one of C's present before
            // comparing.
            assertTrue(AppRunner.runUntil(10, () -> pictures(0, endA).isEmpty() && pictures(b.lastKey() + 1, Integer.MAX_VALUE).size() > 1));
            // B's slots keep the same starts and the same files after A is deleted and C is built.
            assertEquals(b, pictures(endA, b.lastKey()));
            TreeMap<Integer, String> c = pictures(b.lastKey() + 1, Integer.MAX_VALUE);
            assertTrue(Collections.disjoint(b.values(), c.values()));
        } finally {
            server.remove("glow");
        }
    }

    /** An effect style of a single frame: its text is placed, played over its range, saved and reaches the output. */
    @Test
    public void aOneFrameEffectTextIsPlayedSavedAndReachesTheOutput() throws Exception {
        ContentStyles server = AppRunner.backend().styles();
        server.add(new ContentStyles.Style("still", 1, "Hi", 0x00ffff, 1, 1700000000L));
        try {
            use(EditorFromAlbum.open("x1", 10000));
            open(2);
            // Index 1 is the style added to the server list above, here with a single frame.
            addText(1, 1500);
            click(R.id.save_special);
            ArrayList<WordInfo> words = MusicManager.getInstance().getSavedWords();
            assertEquals(1, words.size());
            assertEquals("still", WordStyleCache.getInstance().getStyle(words.get(0).getStyleId()).name);
            assertTrue(AppRunner.runUntil(10, () -> !Clips.effects(host).isEmpty()));
        } finally {
            server.remove("still");
        }
    }

    /** The output's effect pictures that start in [from, to], by start. */
    private TreeMap<Integer, String> pictures(int from, int to) {
        TreeMap<Integer, String> at = new TreeMap<>();
        for (SubtitleEffectsObject e : Clips.effects(host)) {
            if (e.getTimelineStart() >= from && e.getTimelineStart() <= to) {
                // An effect whose start is already in the map replaces the earlier path, so one
                // path is kept per start.
                at.put(e.getTimelineStart(), e.getPath());
            }
        }
        return at;
    }
}
