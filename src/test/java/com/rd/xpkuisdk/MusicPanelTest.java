/*
 * Robolectric tests that drive the editor's music panel through its views. A track picked on the
 * more-music screen comes back as an activity result and becomes MusicManager's audio object. Its
 * range and volume are then set through the panel's seek bars, and the confirmed track is recorded
 * in MusicDatabase. Each test builds its own VideoEditActivity through Clips or EditorFromAlbum,
 * then polls AppRunner until the asynchronous work has landed. Methods run in name order because
 * the last test relies on copies made by earlier editors, and MusicDatabase is released after
 * every test.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galledor.crazy.panda.AppRunner;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpk.editor.modal.AudioObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.fragment.MusicEditFragment;
import com.rd.xpkuisdk.fragment.MvPlayer;
import com.rd.xpkuisdk.manager.MusicDatabase;
import com.rd.xpkuisdk.model.AudioMusicInfo;
import com.rd.xpkuisdk.ui.ExpRangeSeekBarMusic;
import com.rd.xpkuisdk.ui.VerticalSeekBar;
import com.rd.xpkuisdk.util.AppPaths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The music panel (MusicEditFragment): "add music" opens the more-music screen
 * (request 226); the picked track (here the built-in track shipped in assets, copied out as the
 * editor copies its tracks) becomes the session's music; its range and volume are edited and
 * confirmed, and the original sound is switched off. The app's 16:9 editor UI lists its own
 * built-in tracks instead of this panel; the panel is opened through the music tab's handler.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MusicPanelTest {

    @After
    public void close() {
        // Releases the MusicDatabase singleton after every test, so a test that reads records
        // starts from the released state rather than from what the previous test stored.
        MusicDatabase.getInstance().release();
    }

    /**
     * The default UI (as XpkSdk.onXpkEdit opens it) opens on the music tab with
     * its panel, and leaving a panel opened first (OK, Cancel) goes back to the tabs and Export.
     */
    @Test
    public void theDefaultUiOpensOnMusicAndAPanelOpenedFirstGoesBackToIt() throws Exception {
        VideoEditActivity host = Clips.defaultEditor(Clips.startApp(), 2);
        assertTrue(((RadioButton) host.findViewById(R.id.rb_music)).isChecked());
        assertTrue(host.getFragmentManager().findFragmentById(R.id.fl_fragment_container) instanceof MusicEditFragment);
        // Filter left by OK, Doodle by Cancel
        int[][] panels = {{R.id.rb_filter, R.id.right}, {R.id.rb_doodle, R.id.left}};
        for (int[] panel : panels) {
            host.findViewById(panel[0]).performClick();
            AppRunner.idle();
            // While a panel is open, the row of edit tabs is hidden.
            assertFalse(host.findViewById(R.id.edit_groups).isShown());
            host.findViewById(panel[1]).performClick();
            AppRunner.idle();
            assertTrue(host.findViewById(R.id.edit_groups).isShown());
            assertEquals(host.getString(R.string.export), ((TextView) host.findViewById(R.id.right)).getText().toString());
        }
    }

    @Test
    public void builtInTrackIsPickedEditedAndOriginalSoundSwitchedOff() throws Exception {
        VideoEditActivity host = EditorFromAlbum.open("m1", 10000);
        Context app = RuntimeEnvironment.getApplication();
        // The first entry of the bundled soundtrack list supplies two things: AssetName, the file
        // to copy, and Caption, the title the panel must show.
        JSONObject builtIn = new JSONArray(asset("soundtrack/soundtrack.json")).getJSONObject(0);
        String path = AppPaths.getAssetCachePath("kxp", builtIn.getString("AssetName"));
        // The asset is copied out to the editor's asset cache path, so the track is a real file
        // whose path the MediaPlayer shadow can be told about.
        assertTrue(CoreUtils.assetRes2File(app.getAssets(), "soundtrack/" + builtIn.getString("AssetName"), path));
        // Registers 2000 ms as this path's length with the MediaPlayer shadow; the duration label
        // checked below must show that same 2000 ms, formatted by TimeFormatter.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 0));

        EditorFromAlbum.openTab(host, R.id.rb_music);
        // Held before the pick, so that applyEdit later reaches the panel instance the music tab
        // showed.
        MusicEditFragment panel = host.musicFragment;
        View trackView = host.findViewById(R.id.rl_music_soundtrack_layout);
        // The library row must start WebMusicActivity for a result with request code 226 and a
        // type extra of 1; the pick is delivered back under that same intent.
        host.findViewById(R.id.rlMusicLibrary).performClick();
        ShadowActivity.IntentForResult more = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(WebMusicActivity.class.getName(), more.intent.getComponent().getClassName());
        assertEquals(226, more.requestCode);
        assertEquals(1, more.intent.getIntExtra("type", 0));

        // The result carries an AudioMusicInfo for the copied file under the key musicinfo.....,
        // the extra the host reads when request 226 returns OK.
        Intent result = new Intent().putExtra("musicinfo.....",
                new AudioMusicInfo(path, builtIn.getString("Caption"), 0, 2000, 2000));
        shadowOf(host).receiveResult(more.intent, Activity.RESULT_OK, result);
        // Setting the music happens asynchronously, so the test polls until MusicManager holds an
        // audio object instead of checking at once.
        assertTrue(AppRunner.runUntil(5, () -> MusicManager.getInstance().getAudioObject() != null));
        TextView name = (TextView) host.findViewById(R.id.tvMusicName);
        assertEquals(builtIn.getString("Caption"), name.getText().toString());
        assertEquals(com.rd.xpkuisdk.util.TimeFormatter.formatDuration(2000),
                ((TextView) host.findViewById(R.id.tvMusicDuration)).getText().toString());
        assertEquals(path, MusicManager.getInstance().getAudioObject().getPath());

        // The edit button opens the track editor in place, making the soundtrack layout visible,
        // and preview must not be playing while it is open.
        host.findViewById(R.id.ivMusicEdit).performClick();
        assertEquals(View.VISIBLE, trackView.getVisibility());
        assertFalse(host.isPlaying());
        ExpRangeSeekBarMusic range = (ExpRangeSeekBarMusic) trackView.findViewById(R.id.rs_music_track_range_seek_bar);
        // Trims the 2000 ms track to 500–1500 ms and sets the volume factor to 80; applyEdit(true)
        // confirms both values and must return true.
        range.setSelectedMin(500L);
        range.setSelectedMax(1500L);
        ((VerticalSeekBar) host.findViewById(R.id.vsbMusicFactor)).updateProgress(80);
        assertTrue(panel.applyEdit(true));
        // A condition that never holds makes runUntil run the loopers for its full span, so the
        // confirmed edit reaches MusicManager and MusicDatabase before the checks.
        AppRunner.runUntil(2, () -> false);

        AudioObject music = MusicManager.getInstance().getAudioObject();
        assertEquals(500, music.getClipStart());
        assertEquals(1500, music.getClipEnd());
        assertEquals(80, music.getFactor());
        assertEquals(path, MusicDatabase.getInstance().getRecords().get(0).getPath());

        ToggleButton original = (ToggleButton) host.findViewById(R.id.tbOriginVoice);
        // Compares against the player's own state before the click rather than a fixed value, so
        // the check holds whichever way the toggle starts.
        boolean mutedBefore = MvPlayer.getmPlayer().isMute();
        original.performClick();
        assertEquals(!mutedBefore, MvPlayer.getmPlayer().isMute());
    }

    /** A track longer than the seek bar's first 10 s, confirmed as picked, keeps its whole length. */
    @Test
    public void confirmedTrackLongerThanTenSecondsKeepsItsWholeLength() throws Exception {
        VideoEditActivity host = EditorFromAlbum.open("m3", 10000);
        Context app = RuntimeEnvironment.getApplication();
        JSONObject builtIn = new JSONArray(asset("soundtrack/soundtrack.json")).getJSONObject(0);
        // The long_ prefix gives this copy its own path, so the 20000 ms registered below does not
        // clash with the 2000 ms registered for the plain name.
        String path = AppPaths.getAssetCachePath("kxp", "long_" + builtIn.getString("AssetName"));
        assertTrue(CoreUtils.assetRes2File(app.getAssets(), "soundtrack/" + builtIn.getString("AssetName"), path));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(20000, 0));

        EditorFromAlbum.openTab(host, R.id.rb_music);
        host.findViewById(R.id.rlMusicLibrary).performClick();
        ShadowActivity.IntentForResult more = shadowOf(host).getNextStartedActivityForResult();
        shadowOf(host).receiveResult(more.intent, Activity.RESULT_OK,
                new Intent().putExtra("musicinfo.....", new AudioMusicInfo(path, "long", 0, 20000, 20000)));
        // Waits for this test's path in particular, so an audio object left in the MusicManager
        // singleton by another test cannot satisfy the wait.
        assertTrue(AppRunner.runUntil(5, () -> MusicManager.getInstance().getAudioObject() != null
                && path.equals(MusicManager.getInstance().getAudioObject().getPath())));

        host.findViewById(R.id.ivMusicEdit).performClick();
        // No range is touched here: confirming straight away must keep the span from 0 to 20000,
        // not just the seek bar's first 10 s window.
        assertTrue(host.musicFragment.applyEdit(true));
        assertTrue(AppRunner.runUntil(5, () -> MusicManager.getInstance().getAudioObject().getClipEnd() == 20000));
        assertEquals(0, MusicManager.getInstance().getAudioObject().getClipStart());
    }

    /**
     * The 16:9 UI's third built-in tile (musicIndex 2) puts its own track, copied
     * under the editor's folder, in the list that preview and export get. It runs after the test
     * above (name order), so its editor is not the first in the JVM and finds the copies there.
     */
    @Test
    public void tileOfThe169UiSetsItsOwnTrack() throws Exception {
        VideoEditActivity host = EditorFromAlbum.open("m2", 10000);
        host.findViewById(R.id.sp_rl_music_heibai).performClick();
        AppRunner.idle();

        // collectMedia is a private method of the host, so it is called through ReflectionHelpers
        // to fill the list that preview and export get.
        List<MediaObject> output = new ArrayList<MediaObject>();
        ReflectionHelpers.callInstanceMethod(host, "collectMedia",
                ReflectionHelpers.ClassParameter.from(List.class, output));
        List<String> paths = new ArrayList<String>();
        for (MediaObject m : output) {
            paths.add(m.getPath());
        }
        String track = new File(AppPaths.getBaseDir(), "JLK/03heibai.mp3").getAbsolutePath();
        // The collected path list is the failure message, so a failed check shows what was
        // actually gathered.
        assertTrue(paths.toString(), paths.contains(track));
    }

    /**
     * Reads a whole asset into a UTF-8 string in 1024-byte chunks; the loop ends when read returns
     * -1 at the end of the stream, and it would also stop on 0.
     */
    private static String asset(String name) throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        while ((n = in.read(b)) > 0) {
            out.write(b, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
