/*
 * Walks the local album from the main screen's album tab with three downloaded clips spread over
 * two days. The list groups them under date headers, and tapping a clip plays it and shows the
 * toolbar. Full screen hides the list and back restores it. Delete, once confirmed, removes the
 * file, its record and its cell.
 */
package com.galledor.crazy.panda.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;
import com.galledor.crazy.panda.ipc.db.MediaRecordDao;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.player.GalledorPlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalAlbumTest {

    @Before
    public void startServer() throws Exception {
        AppRunner.backend();
        Host.runService(IPCDownLoadAndroidService.class);
        LocalMedia.clear();
    }

    @Test
    public void albumTabListsByDatePlaysGoesFullScreenAndDeletes() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        // Clips one and two minutes old fall on today; now - 5 × 86400 = now - 432000 s puts the
        // third five days back.
        File today1 = LocalMedia.add("u1", "DCIM/100/A001.mp4", now - 60);
        LocalMedia.add("u2", "DCIM/100/A002.mp4", now - 120);
        LocalMedia.add("u3", "DCIM/100/A003.mp4", now - 5 * 86400);

        Activity main = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        Activity album = AppRunner.next(main);
        assertTrue(album instanceof AlbumActivity);

        RecyclerView list = (RecyclerView) album.findViewById(R.id.rv_fragment_album_list);
        // two date headers: today with two videos, and the older day with one
        assertEquals(5, list.getAdapter().getItemCount());
        // Child 0 is the first header, which must read as today.
        TextView firstHeader = (TextView) list.getChildAt(0).findViewById(R.id.tv_album_list_item_text_date);
        assertEquals(album.getString(R.string.date_today), firstHeader.getText().toString());
        ScreenCheck.assertShown(album, R.id.tv_headerbar_left, R.id.tv_headerbar_center, R.id.tv_headerbar_right);
        // The right header button starts out with the select label.
        assertEquals(album.getString(R.string.str_select), ((TextView) album.findViewById(R.id.tv_headerbar_right)).getText().toString());

        // Child 1 is the first cell under today, expected to be today1, the newer of the two.
        list.getChildAt(1).performClick();
        AppRunner.idle();
        GalledorPlayerView player = (GalledorPlayerView) album.findViewById(R.id.gpv_fragment_album_player);
        // LocalMedia registered every file with the shadow player as a 10 s clip with no prepare
        // delay, so playback can start.
        assertTrue(AppRunner.runUntil(5, player::isPlaying));
        assertEquals(View.VISIBLE, album.findViewById(R.id.rl_fragment_album_toolbar).getVisibility());
        ScreenCheck.assertShown(album, R.id.iv_fragment_album_play_button, R.id.iv_fragment_album_play_fullscreen, R.id.iv_fragment_album_delete);

        album.findViewById(R.id.iv_fragment_album_play_fullscreen).performClick();
        assertEquals(View.GONE, list.getVisibility());
        album.findViewById(R.id.iv_fragment_album_fullscreen_back).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());

        AppRunner.idle();
        album.findViewById(R.id.iv_fragment_album_delete).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Confirming deletes the clip being played, today1.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // The file, its record and its cell are gone: 2 videos remain, and the 4 items are two
        // headers plus two cells, with today keeping one clip.
        assertFalse(today1.exists());
        assertEquals(2, new MediaRecordDao().getAllVideos().size());
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
