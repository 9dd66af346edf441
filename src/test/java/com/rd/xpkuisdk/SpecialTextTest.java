package com.rd.xpkuisdk;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.view.View;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpkuisdk.manager.StyleStore;
import com.rd.xpkuisdk.model.WordInfo;
import com.rd.xpkuisdk.ui.SizePicker;
import com.rd.xpkuisdk.ui.SubtitleView;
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

import java.time.Duration;
import java.util.ArrayList;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 11 job 2: special-effect text (rb_special). SpecialPanel runs over the same kind of host as
 * in SubtitleEditorTest (VideoEditActivity is not in this branch's build); the effect style
 * (a frame track) comes from the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTextTest {

    private final SpecialPanel.PanelCallback callback = new SpecialPanel.PanelCallback() {
        public void onHide() {
        }

        public void setEnabled(boolean enable) {
        }

        public void onStyleListVisibility(boolean visible) {
        }

        public void onAddModeChanged(boolean addMode) {
        }
    };

    private Context app;
    private SubtitleEditorTest.Host host;
    private SpecialPanel special;

    @Before
    public void start() throws Exception {
        AppRunner.backend();
        app = RuntimeEnvironment.getApplication();
        AppRunner.launch();
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret), null);
        MusicManager.getInstance().saveWords(null);
        EditorPlayer.getInstance().release();
        WordStyleCache.getInstance().release();
        host = Robolectric.buildActivity(SubtitleEditorTest.Host.class).setup().get();
        addSpecialViews(host.panel);
        StyleStore.getInstance().init(host);
        host.editor = new EnhanceVideoEditor(app);
        host.editor.addMedia(MediaObjectFactory.getVideoObject(SubtitleEditorTest.clip(app, "s.mp4", 10000)));
        special = new SpecialPanel(host.panel, host, host.words, callback, host.panel, false, new TextView(host));
        host.registerReceiver(special.specialReceiver, new IntentFilter("special_downLoaded"));
    }

    @After
    public void stop() {
        host.unregisterReceiver(special.specialReceiver);
        special.onDestroy();
        EditorPlayer.getInstance().release();
        WordStyleCache.getInstance().release();
        StyleStore.getInstance().release();
    }

    /** The special panel's own views beside the timeline views the subtitle host already holds. */
    private static void addSpecialViews(FrameLayout panel) {
        Context c = panel.getContext();
        LinearLayout column = new LinearLayout(c);
        column.setOrientation(LinearLayout.VERTICAL);
        panel.addView(column);
        LinearLayout menu = (LinearLayout) put(column, new LinearLayout(c), R.id.special_menu_layout);
        menu.setOrientation(LinearLayout.VERTICAL);
        put(menu, new TextView(c), R.id.save_special);
        RadioGroup tabs = (RadioGroup) put(menu, new RadioGroup(c), R.id.sp_rg);
        put(tabs, new RadioButton(c), R.id.sp_style);
        put(tabs, new RadioButton(c), R.id.sp_size);
        put(tabs, new RadioButton(c), R.id.funny);
        put(tabs, new RadioButton(c), R.id.unclassified);
        put(tabs, new RadioButton(c), R.id.special_more);
        put(menu, new GridView(c), R.id.special_style_gridview).setLayoutParams(new LinearLayout.LayoutParams(600, 300));
    }

    private static View put(ViewGroup parent, View child, int id) {
        child.setId(id);
        parent.addView(child);
        return child;
    }

    private void open() throws Exception {
        special.showPanel();
        final GridView grid = host.findViewById(R.id.special_style_gridview);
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
    public void anEffectTextIsPlacedOverATimeRangeWithItsDownloadedFrames() throws Exception {
        open();
        click(R.id.add_subtitle);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // the effect style (four frames) is tapped: downloaded from the content server, then applied
        GridView grid = host.findViewById(R.id.special_style_gridview);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(AppRunner.runUntil(10, () -> WordStyleCache.getInstance().getStyle(special.currentWord.getStyleId()) != null
                && special.currentWordView != null && WordStyleCache.getInstance().getStyles().get(1).isValid));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        SubtitleView view = special.currentWordView;
        assertEquals("sparkle", WordStyleCache.getInstance().getStyle(view.getStyleId()).name);
        assertEquals(4, WordStyleCache.getInstance().getStyle(view.getStyleId()).frames.size());

        click(R.id.save_special);
        assertTrue(host.isPlaying());
        host.progress(2500);
        click(R.id.add_subtitle); // ends the effect at the playback position
        special.saveWordList();
        ArrayList<WordInfo> words = MusicManager.getInstance().getSavedWords();
        assertEquals(1, words.size());
        assertEquals(0, words.get(0).getStartTime());
        assertEquals(2500, words.get(0).getEndTime());
        assertEquals("sparkle", WordStyleCache.getInstance().getStyle(words.get(0).getStyleId()).name);
    }
}
