package com.rd.xpkuisdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.manager.StyleStore;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.util.AppPaths;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Subtitles over a time range, on the edit screen the album opens (VideoEditActivity
 * with the app's 16:9 UI, which shows no subtitle tab: the panel is opened through the subtitle
 * tab's handler). The style grid comes from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEditorTest {

    private VideoEditActivity host;
    private View panel;
    private SubtitleEditor subtitles;

    @Before
    public void start() throws Exception {
        EditorPlayer.getInstance().release();
        host = EditorFromAlbum.open("w1", 10000);
        panel = host.findViewById(R.id.edit_video_subtitle_layout);
        subtitles = host.subtitleEditor;
    }

    @After
    public void stop() {
        EditorPlayer.getInstance().release();
        StyleStore.getInstance().release();
    }

    /** rb_word: the panel opens over the words layer, on the preview already playing. */
    private void open() throws Exception {
        EditorFromAlbum.openTab(host, R.id.rb_word);
        final GridView grid = panel.findViewById(R.id.style_sub);
        assertTrue(AppRunner.runUntil(10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The panel's play button: the preview plays past ms and is paused there; the playhead's time. */
    private int playTo(int ms) throws Exception {
        click(R.id.ivPlayerState);
        assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= ms));
        click(R.id.ivPlayerState);
        return host.getPlaybackPosition();
    }

    /** Add at the playhead: the text typed, saved, the preview plays on and add ends it past until. */
    private void addWord(String text, int until) throws Exception {
        click(R.id.add_subtitle);
        assertTrue(AppRunner.runUntil(10, () -> subtitles.editingView != null && subtitles.currentInfo != null
                && EditorPlayer.getInstance().getStyle(subtitles.currentInfo.getStyleId()).downloaded));
        ((EditText) panel.findViewById(R.id.subtitle_et)).setText(text);
        click(R.id.subtitle_save);
        assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= until));
        click(R.id.add_subtitle);
    }

    /** The subtitles' effects in collectMedia's list (preview and export): start to end. */
    private Map<Integer, Integer> output() {
        Map<Integer, Integer> ranges = new HashMap<>();
        for (SubtitleEffectsObject e : Clips.effects(host)) {
            ranges.put(e.getTimelineStart(), e.getTimelineEnd());
        }
        return ranges;
    }

    private void click(int id) {
        panel.findViewById(id).performClick();
        AppRunner.idle();
    }

    @Test
    public void aSubtitleIsAddedOverATimeRangeThenEditedAndRemoved() throws Exception {
        open();
        // add at 0 s: the grid's first style is downloaded from the content server and applied
        click(R.id.add_subtitle);
        assertTrue(AppRunner.runUntil(10, () -> subtitles.editingView != null && subtitles.currentInfo != null
                && EditorPlayer.getInstance().getStyle(subtitles.currentInfo.getStyleId()).downloaded));
        ((EditText) panel.findViewById(R.id.subtitle_et)).setText("Hello");
        View word = subtitles.editingView;
        Rect box = new Rect(word.getLeft(), word.getTop(), word.getRight(), word.getBottom());
        click(R.id.subtitle_save);
        assertTrue(host.isPlaying());
        assertTrue(AppRunner.runUntil(40, () -> host.getPlaybackPosition() >= 3000));
        int at = host.getPlaybackPosition();
        click(R.id.add_subtitle); // the confirm button ends the word at the playback position
        subtitles.hidePanel();
        ArrayList<WordInfo> saved = MusicManager.getInstance().getSubtitles();
        assertEquals(1, saved.size());
        assertEquals("Hello", saved.get(0).getText());
        assertEquals(0, saved.get(0).getStart());
        assertEquals(at, saved.get(0).getEnd(), 200);
        long end = saved.get(0).getEnd();
        assertEquals("bubble", EditorPlayer.getInstance().getStyle(saved.get(0).getStyleId()).name);
        // its picture is put where the word stood in the preview, at its size
        assertTrue(AppRunner.runUntil(10, () -> output().size() == 1));
        SubtitleEffectsObject effect = Clips.effects(host).get(0);
        assertEquals(box, effect.getDestRect());
        BitmapFactory.Options picture = new BitmapFactory.Options();
        picture.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(effect.getPath(), picture);
        assertEquals(box.width() + "x" + box.height(), picture.outWidth + "x" + picture.outHeight);

        // edit it at 1 s
        open();
        ((TimelineHorizontalScrollView) panel.findViewById(R.id.priview_subtitle_line)).scrollToTime(1000);
        AppRunner.idle();
        click(R.id.add_subtitle);
        ((EditText) panel.findViewById(R.id.subtitle_et)).setText("Hi");
        click(R.id.subtitle_save);
        subtitles.hidePanel();
        saved = MusicManager.getInstance().getSubtitles();
        assertEquals(1, saved.size());
        assertEquals("Hi", saved.get(0).getText());
        assertEquals(end, saved.get(0).getEnd());

        // remove it
        open();
        ((TimelineHorizontalScrollView) panel.findViewById(R.id.priview_subtitle_line)).scrollToTime(1000);
        AppRunner.idle();
        click(R.id.add_subtitle);
        click(R.id.subtitle_del_item);
        subtitles.hidePanel();
        assertTrue(MusicManager.getInstance().getSubtitles().isEmpty());
    }

    /**
     * The panel reads the playhead after it was closed and opened again. Each
     * subtitle reaches the output as an effect over its time range, and the preview takes it.
     */
    @Test
    public void aWordStartsAtThePlayheadAfterReopeningAndDeleteTakesTheWordUnderIt() throws Exception {
        open();
        addWord("A", 1000);
        subtitles.hidePanel();
        open();
        int at = playTo(5000);
        addWord("B", 6000);
        subtitles.hidePanel();
        ArrayList<WordInfo> saved = MusicManager.getInstance().getSubtitles();
        assertTrue(AppRunner.runUntil(10, () -> output().size() == 2));
        Map<Integer, Integer> out = output();
        assertEquals(saved.get(0).getEnd(), (long) out.get(0));
        assertEquals(at, saved.get(1).getStart(), 100);
        assertEquals(saved.get(1).getEnd(), (long) out.get((int) saved.get(1).getStart()));
        ReflectionHelpers.callInstanceMethod(host, "updatePlayer", ReflectionHelpers.ClassParameter.from(boolean.class, false),
                ReflectionHelpers.ClassParameter.from(boolean.class, true), ReflectionHelpers.ClassParameter.from(List.class, null));

        open();
        playTo(5500);
        click(R.id.subtitle_del_item);
        subtitles.hidePanel();
        assertTrue(AppRunner.runUntil(10, () -> output().size() == 1));
        assertEquals(Collections.singleton(0), output().keySet());
    }

    /** An edit of a saved word, then back: the panel asks, and discarding keeps the saved word. */
    @Test
    public void anEditedWordIsDiscardedOnBack() throws Exception {
        open();
        addWord("A", 1000);
        subtitles.hidePanel();
        assertTrue(AppRunner.runUntil(10, () -> output().size() == 1));
        open();
        ((TimelineHorizontalScrollView) panel.findViewById(R.id.priview_subtitle_line)).scrollToTime(500);
        AppRunner.idle();
        click(R.id.add_subtitle);
        ((EditText) panel.findViewById(R.id.subtitle_et)).setText("B");
        click(R.id.subtitle_save);
        assertEquals(0, subtitles.handleBack());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppRunner.idle();
        assertEquals("A", MusicManager.getInstance().getSubtitles().get(0).getText());
    }

    /** A finger along the strip, from its empty left edge, then on its frames, scrolls it; the preview and a new word follow. */
    @Test
    public void aFingerAlongTheStripMovesThePreviewAndTheNewWord() throws Exception {
        open();
        TimelineHorizontalScrollView strip = panel.findViewById(R.id.priview_subtitle_line);
        int w = strip.getWidth();
        EditorFromAlbum.swipe(strip, w / 4, 0);
        int first = strip.getScrollX();
        EditorFromAlbum.swipe(strip, w * 3 / 4, w / 4);
        assertTrue(strip.getScrollX() > first + w / 4);
        int at = strip.getScrollTime();
        assertEquals(at, host.getPlaybackPosition());
        click(R.id.add_subtitle);
        assertEquals(at, subtitles.currentInfo.getStart());
        // its style's download ends here, not in the next test
        assertTrue(AppRunner.runUntil(10, () -> EditorPlayer.getInstance().getStyle(subtitles.currentInfo.getStyleId()).downloaded));
    }

    @Test
    public void withoutTheStyleListNothingIsAdded() throws Exception {
        StyleStore.getInstance().release(); // no content server to ask
        EditorFromAlbum.deleteAll(new File(AppPaths.getSubtitleDir())); // nor a style an earlier test downloaded
        EditorFromAlbum.openTab(host, R.id.rb_word);
        AppRunner.runUntil(2, () -> false);
        click(R.id.add_subtitle);
        assertFalse(subtitles.isDirty);
        assertTrue(subtitles.currentInfo == null);
        subtitles.hidePanel();
        assertTrue(MusicManager.getInstance().getSubtitles().isEmpty());
    }
}
