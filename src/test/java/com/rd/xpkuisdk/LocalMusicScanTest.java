package com.rd.xpkuisdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpkuisdk.adapter.MusicListAdapter;
import com.rd.xpkuisdk.manager.HistoryStore;
import com.rd.xpkuisdk.manager.MusicDatabase;
import com.rd.xpkuisdk.model.AudioMusicInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The local pages of the "more music" screen: a quick scan of the storage lists
 * the audio files it finds and a row played and added is handed back as the pick; the
 * recently-used page lists the music panel's earlier picks and deletes the checked ones.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalMusicScanTest {

    @After
    public void close() {
        HistoryStore.getInstance().release();
        MusicDatabase.getInstance().release();
    }

    @Test
    public void quickScanListsTheFoundTrackAndAddReturnsIt() throws Exception {
        AppRunner.backend();
        Activity splash = AppRunner.launch();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(Environment.getExternalStorageDirectory(), "Music");
        dir.mkdirs();
        File track = new File(dir, "quiet take.mp3");
        FileOutputStream out = new FileOutputStream(track);
        out.write(new byte[4096]);
        out.close();
        new File(dir, "notes.txt").createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));

        WebMusicActivity music = (WebMusicActivity) AppRunner.start(
                new Intent(splash, WebMusicActivity.class).putExtra("type", 1));
        music.findViewById(R.id.tab_local_music).performClick();
        AppRunner.idle();
        View page = music.findViewById(R.id.scan_sd);
        assertNotNull(page);
        page.performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(options).clickOnItem(0); // quick scan
        ListView list = (ListView) ((View) page.getParent()).findViewById(R.id.expandable_mymusic);
        assertTrue(AppRunner.runUntil(10, () -> row(list, "quiet take") >= 0));
        assertEquals(-1, row(list, "notes"));

        int row = row(list, "quiet take");
        AppRunner.idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View rowView = list.getChildAt(row - list.getFirstVisiblePosition());
        list.performItemClick(rowView, row, row);
        rowView.findViewById(R.id.item_add).performClick();
        AppRunner.idle();

        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        AudioMusicInfo picked = shadowOf(music).getResultIntent().getParcelableExtra("musicinfo.....");
        assertEquals(track.getPath(), picked.getPath());
        assertEquals("quiet take", picked.getName());
        assertTrue(music.isFinishing());
    }

    @Test
    public void historyPageListsPickedTracksAndDeletesTheChecked() throws Exception {
        AppRunner.backend();
        Activity splash = AppRunner.launch();
        // as the music panel records its picks (MusicEditFragment.confirmEdit / onActivityResult)
        MusicDatabase.getInstance().init(splash);
        MusicDatabase.getInstance().addRecord("/sdcard/Music/first.mp3", "first", 2000);
        MusicDatabase.getInstance().addRecord("/sdcard/Music/second.mp3", "second", 3000);

        WebMusicActivity music = (WebMusicActivity) AppRunner.start(
                new Intent(splash, WebMusicActivity.class).putExtra("type", 1));
        music.findViewById(R.id.tab_history_music).performClick();
        AppRunner.idle();
        View delete = music.findViewById(R.id.delete_history);
        ListView list = (ListView) ((View) delete.getParent()).findViewById(R.id.expandable_mymusic);
        assertTrue(AppRunner.runUntil(5, () -> row(list, "first") >= 0 && row(list, "second") >= 0));

        delete.performClick(); // nothing checked: the page only reloads
        Thread.sleep(500); // the reload's worker is done before the main thread runs on
        AppRunner.idle();
        // the header and the two tracks
        assertTrue(AppRunner.runUntil(5, () -> row(list, "second") >= 0
                && ((MusicListAdapter) list.getAdapter()).getSections().length == 3));

        ((android.widget.CheckBox) music.findViewById(R.id.cbSelectAll)).setChecked(true);
        delete.performClick();
        assertTrue(AppRunner.runUntil(5, () -> row(list, "first") < 0 && row(list, "second") < 0));
        assertEquals(0, MusicDatabase.getInstance().getAll().size());
    }

    @Test
    public void localPageRebuiltOnResumeKeepsItsSectionIndex() throws Exception {
        AppRunner.backend();
        Activity splash = AppRunner.launch();
        ActivityController<WebMusicActivity> controller = Robolectric.buildActivity(WebMusicActivity.class,
                new Intent(splash, WebMusicActivity.class).putExtra("type", 1)).setup();
        WebMusicActivity music = controller.get();
        music.findViewById(R.id.tab_local_music).performClick();
        AppRunner.idle();
        ListView list = (ListView) ((View) music.findViewById(R.id.scan_sd).getParent()).findViewById(R.id.expandable_mymusic);

        // a track downloaded on the web page: the local page is rebuilt when the screen comes back
        music.sendBroadcast(new Intent("下载音乐完成通知ui"));
        AppRunner.idle();
        controller.pause().resume();
        Thread.sleep(500); // the rebuild's worker is done before the main thread runs on
        AppRunner.idle();
        MusicListAdapter adapter = (MusicListAdapter) list.getAdapter();
        assertTrue(AppRunner.runUntil(5, () -> adapter.getCount() > 0 && adapter.getCount() == adapter.getSections().length));
    }

    /** The list position of the track row with this title, or -1. */
    private static int row(ListView list, String title) {
        MusicListAdapter adapter = (MusicListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            MusicListAdapter.TreeNode node = adapter.getNode(i);
            if (node != null && node.type == 0 && node.audioInfo != null
                    && title.equals(node.audioInfo.getItem().getTitle())) {
                return i;
            }
        }
        return -1;
    }
}
