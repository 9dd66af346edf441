package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.RectF;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.manager.StyleStore;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.ui.ColorPicker;
import com.rd.xpkuisdk.ui.SizePicker;
import com.rd.xpkuisdk.ui.SquareView;
import com.rd.xpkuisdk.ui.ThumbNailLine;
import com.rd.xpkuisdk.ui.TimeLine;
import com.rd.xpkuisdk.videoeditor.widgets.TimelineHorizontalScrollView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11 job 1: subtitles over a time range. The subtitle panel (rb_word) runs as the edit
 * screen runs it (SubtitleEditor over the host's playback, the style grid from the content
 * server). VideoEditActivity is not in this branch's build, so a small host in this test plays its
 * part: it holds the panel's views and the playback position and implements EditorActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class SubtitleEditorTest {

    /** Plays VideoEditActivity's part: the panel's views, the playback position, the listeners. */
    public static class Host extends Activity implements EditorActivity {
        final List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();
        FrameLayout root, panel, words;
        int position;
        boolean playing;
        EnhanceVideoEditor editor;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            words = new FrameLayout(this);
            root.addView(words, new FrameLayout.LayoutParams(640, 360));
            panel = new FrameLayout(this);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600);
            lp.topMargin = 360;
            root.addView(panel, lp);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            panel.addView(column);
            LinearLayout add = (LinearLayout) put(column, new LinearLayout(this), R.id.subtitle_add_layout);
            put(add, new ImageView(this), R.id.add_subtitle);
            put(add, new TextView(this), R.id.tv_add_subtitle);
            put(add, new Button(this), R.id.subtitle_del_item);
            put(add, new TextView(this), R.id.tvAddProgress);
            put(add, new ImageView(this), R.id.ivPlayerState);
            put(add, new View(this), R.id.word_hint_view);
            put(add, new View(this), R.id.thelocation);
            TimelineHorizontalScrollView line = (TimelineHorizontalScrollView) put(column,
                    new TimelineHorizontalScrollView(this), R.id.priview_subtitle_line);
            FrameLayout lineContent = new FrameLayout(this);
            line.addView(lineContent);
            LinearLayout media = (LinearLayout) put(lineContent, new LinearLayout(this), R.id.subtitleline_media);
            put(media, new ThumbNailLine(this), R.id.subline_view);
            LinearLayout menu = (LinearLayout) put(column, new LinearLayout(this), R.id.subtitle_menu_layout);
            menu.setOrientation(LinearLayout.VERTICAL);
            put(menu, new EditText(this), R.id.subtitle_et);
            put(menu, new ImageView(this), R.id.ivClear);
            put(menu, new TextView(this), R.id.subtitle_save);
            RadioGroup tabs = (RadioGroup) put(menu, new RadioGroup(this), R.id.subtitle_menu_group);
            put(tabs, new RadioButton(this), R.id.subtitle_style);
            put(tabs, new RadioButton(this), R.id.subtitle_ttf);
            put(tabs, new RadioButton(this), R.id.subtitle_color);
            put(tabs, new RadioButton(this), R.id.subtitle_size);
            FrameLayout style = (FrameLayout) put(menu, new FrameLayout(this), R.id.subtitle_style_layout);
            put(style, new GridView(this), R.id.style_sub).setLayoutParams(new FrameLayout.LayoutParams(600, 300));
            FrameLayout font = (FrameLayout) put(menu, new FrameLayout(this), R.id.subtitle_ttf_layout);
            put(font, new GridView(this), R.id.gridview_ttf);
            LinearLayout color = (LinearLayout) put(menu, new LinearLayout(this), R.id.subtitle_color_layout);
            put(color, new ColorPicker(this), R.id.subtitle_picker);
            RadioGroup strokes = (RadioGroup) put(color, new RadioGroup(this), R.id.shadow_group);
            put(strokes, new SquareView(this, Robolectric.buildAttributeSet().build()), R.id.subtitle_stroke_none);
            put(strokes, new SquareView(this, Robolectric.buildAttributeSet().build()), R.id.subtitle_stroke_white);
            put(strokes, new SquareView(this, Robolectric.buildAttributeSet().build()), R.id.subtitle_stroke_black);
            FrameLayout size = (FrameLayout) put(menu, new FrameLayout(this), R.id.subtitle_size_layout);
            TimeLine sizeLine = (TimeLine) put(size, new TimeLine(this), R.id.timeline_size);
            FrameLayout sizeContent = new FrameLayout(this);
            sizeLine.addView(sizeContent);
            LinearLayout sizes = (LinearLayout) put(sizeContent, new LinearLayout(this), R.id.subtitle_size_linearlayout);
            put(sizes, new SizePicker(this), R.id.subtitle_sizepicker);
            setContentView(root);
        }

        private static View put(ViewGroup parent, View child, int id) {
            child.setId(id);
            parent.addView(child);
            return child;
        }

        void progress(int ms) {
            position = ms;
            for (PlaybackListener l : new ArrayList<PlaybackListener>(listeners)) {
                l.onProgress(ms, getDuration());
            }
        }

        public void reloadMedia(boolean clearOldAudio, List<MediaObject> newList) {
        }

        public void refreshPlayer(boolean updateMusic) {
        }

        public void startPlay() {
            playing = true;
        }

        public void showPausedState() {
            playing = false;
        }

        public void seekTo(int position) {
            this.position = position;
        }

        public int getPlaybackPosition() {
            return position;
        }

        public void stopPlayback() {
            playing = false;
            position = 0;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setFilter(int filterId) {
        }

        public int getDuration() {
            return editor.getDuration();
        }

        public void addPlaybackListener(PlaybackListener listener) {
            listeners.add(listener);
        }

        public void removePlaybackListener(PlaybackListener listener) {
            listeners.remove(listener);
        }

        public List<ImageObject> getImageObjects() {
            return new ArrayList<ImageObject>();
        }

        public EnhanceVideoEditor getEditor() {
            return editor;
        }

        public void dismissLoading() {
        }

        public void updatePreviewRect(boolean crop, RectF sourceRect) {
        }

        @Override
        public void setReloadFlag(boolean reload) {
        }

        @Override
        public void onShowMusicEdit() {
        }

        @Override
        public boolean isMusicEditing() {
            return false;
        }

        @Override
        public void setMusicEnabled(boolean enabled) {
        }

        @Override
        public void refreshMusicView() {
        }
    }

    private final SubtitleEditor.SubtitleEditorCallback callback = new SubtitleEditor.SubtitleEditorCallback() {
        public void setTitle(int titleResId) {
        }

        public void setEditorEnabled(boolean enabled) {
        }

        public void setBackEnabled(boolean enabled) {
        }

        public void onEditFinished() {
        }

        public void setPreviewVisible(boolean visible) {
        }
    };

    private Context app;
    private Host host;
    private SubtitleEditor subtitles;

    @Before
    public void start() throws Exception {
        AppRunner.backend();
        app = RuntimeEnvironment.getApplication();
        AppRunner.launch();
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret), null);
        MusicManager.getInstance().setSubtitles(null);
        EditorPlayer.getInstance().release();
        host = Robolectric.buildActivity(Host.class).setup().get();
        // as VideoEditActivity's onCreate: the stores, the player, the panel and its receivers
        StyleStore.getInstance().init(host);
        host.editor = new EnhanceVideoEditor(app);
        host.editor.addMedia(MediaObjectFactory.getVideoObject(clip("v.mp4", 10000)));
        subtitles = new SubtitleEditor(host.root, callback, host, host.words, host.panel, new TextView(host));
        subtitles.init(host.panel, false);
        host.registerReceiver(subtitles.subReceiver, new IntentFilter("sub_downLoaded"));
        host.registerReceiver(subtitles.ttfReceiver, new IntentFilter("TTF_downLoaded"));
    }

    @After
    public void stop() {
        host.unregisterReceiver(subtitles.subReceiver);
        host.unregisterReceiver(subtitles.ttfReceiver);
        subtitles.release();
        EditorPlayer.getInstance().release();
        StyleStore.getInstance().release();
    }

    /** rb_word: the panel opens over the words layer, the player reports it is prepared. */
    private void open() throws Exception {
        subtitles.show(host.words);
        final GridView grid = host.findViewById(R.id.style_sub);
        assertTrue(AppRunner.runUntil(10, () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
        for (EditorActivity.PlaybackListener l : new ArrayList<EditorActivity.PlaybackListener>(host.listeners)) {
            l.onPrepared(host.editor);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private void click(int id) {
        host.findViewById(id).performClick();
        AppRunner.idle();
    }

    @Test
    public void aSubtitleIsAddedOverATimeRangeThenEditedAndRemoved() throws Exception {
        open();
        // add at 0 s: the grid's first style is downloaded from the content server and applied
        click(R.id.add_subtitle);
        assertTrue(AppRunner.runUntil(10, () -> subtitles.editingView != null && subtitles.currentInfo != null
                && EditorPlayer.getInstance().getStyle(subtitles.currentInfo.getStyleId()).downloaded));
        ((EditText) host.findViewById(R.id.subtitle_et)).setText("Hello");
        click(R.id.subtitle_save);
        assertTrue(host.isPlaying());
        host.progress(3000);
        click(R.id.add_subtitle); // the confirm button ends the word at the playback position
        subtitles.hidePanel();
        ArrayList<WordInfo> saved = MusicManager.getInstance().getSubtitles();
        assertEquals(1, saved.size());
        assertEquals("Hello", saved.get(0).getText());
        assertEquals(0, saved.get(0).getStart());
        assertEquals(3000, saved.get(0).getEnd());
        assertEquals("bubble", EditorPlayer.getInstance().getStyle(saved.get(0).getStyleId()).name);

        // edit it at 1 s
        open();
        ((TimelineHorizontalScrollView) host.findViewById(R.id.priview_subtitle_line)).scrollToTime(1000);
        AppRunner.idle();
        click(R.id.add_subtitle);
        ((EditText) host.findViewById(R.id.subtitle_et)).setText("Hi");
        click(R.id.subtitle_save);
        subtitles.hidePanel();
        saved = MusicManager.getInstance().getSubtitles();
        assertEquals(1, saved.size());
        assertEquals("Hi", saved.get(0).getText());
        assertEquals(3000, saved.get(0).getEnd());

        // remove it
        open();
        ((TimelineHorizontalScrollView) host.findViewById(R.id.priview_subtitle_line)).scrollToTime(1000);
        AppRunner.idle();
        click(R.id.add_subtitle);
        click(R.id.subtitle_del_item);
        subtitles.hidePanel();
        assertTrue(MusicManager.getInstance().getSubtitles().isEmpty());
    }

    @Test
    public void withoutTheStyleListNothingIsAdded() throws Exception {
        StyleStore.getInstance().release(); // no content server to ask
        subtitles.show(host.words);
        for (EditorActivity.PlaybackListener l : new ArrayList<EditorActivity.PlaybackListener>(host.listeners)) {
            l.onPrepared(host.editor);
        }
        AppRunner.runUntil(2, () -> false);
        click(R.id.add_subtitle);
        assertFalse(subtitles.isDirty);
        assertTrue(subtitles.currentInfo == null);
        subtitles.hidePanel();
        assertTrue(MusicManager.getInstance().getSubtitles().isEmpty());
    }

    private String clip(String name, int durationMs) throws Exception {
        return clip(app, name, durationMs);
    }

    /** A video file the metadata reader knows (Robolectric): 1280x720, durationMs long. */
    static String clip(Context app, String name, int durationMs) throws Exception {
        File f = new File(app.getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(("clip " + name).getBytes("UTF-8"));
        out.close();
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        return path;
    }
}
