/*
 * Checks the album source chooser with three local items and no camera. It covers the counts of
 * local videos and photos, the no-camera text, the header title and the thumbnail. It also checks
 * that choosing the photo source closes the chooser and fills the album list with photos.
 */
package com.galledor.crazy.panda.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;
import com.galledor.crazy.panda.main.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ChooseAlbumTest {

    @Before
    public void startServer() throws Exception {
        AppRunner.backend();
        Host.runService(IPCDownLoadAndroidService.class);
        LocalMedia.clear();
    }

    @Test
    public void headerOpensTheSourceChooserWithCountsAndThePhotoSourceShowsPhotos() throws Exception {
        // In seconds, the unit LocalMedia.add takes for the start time.
        long now = System.currentTimeMillis() / 1000;
        // Two mp4 clips and one jpg, all from the last few minutes. The records differ only in
        // uuid, path and the media type that LocalMedia takes from the extension.
        LocalMedia.add("u1", "DCIM/100/A001.mp4", now - 60);
        LocalMedia.add("u2", "DCIM/100/A002.mp4", now - 120);
        LocalMedia.add("u3", "DCIM/100/P001.jpg", now - 30);

        Activity main = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(1).performClick();
        // Tab 1 opens the album, and its header center then opens the chooser.
        Activity album = AppRunner.next(main);
        album.findViewById(R.id.tv_headerbar_center).performClick();
        Activity choose = AppRunner.next(album);
        assertTrue(choose instanceof ChooseAlbumActivity);
        ScreenCheck.assertShown(choose, R.id.headerbar_choose_album, R.id.rl_choose_album_camera, R.id.rl_choose_album_video, R.id.rl_choose_album_pic);
        // nothing handles the header's left, so it says nothing
        assertEquals(null, ((TextView) choose.findViewById(R.id.tv_headerbar_left)).getHint());

        assertEquals(choose.getString(R.string.album_video, 2), text(choose, R.id.tv_choose_album_video));
        assertEquals(choose.getString(R.string.album_image, 1), text(choose, R.id.tv_choose_album_pic));
        // no camera is bound
        assertEquals(choose.getString(R.string.album_no_cam_connected), text(choose, R.id.tv_choose_album_camera));
        assertEquals(choose.getString(R.string.album_video_title), text(choose, R.id.tv_headerbar_center));
        // the thumbnails start loading (Glide's placeholder until the decode comes back)
        assertNotNull(((ImageView) choose.findViewById(R.id.iv_choose_album_pic)).getDrawable());

        choose.findViewById(R.id.rl_choose_album_pic).performClick();
        AppRunner.idle();
        // Choosing a source closes the chooser and leaves the album activity on top.
        assertTrue(choose.isFinishing());
        RecyclerView list = (RecyclerView) album.findViewById(R.id.rv_fragment_album_list);
        // The 2 items are one date header and the one photo, matching the header-per-day layout
        // LocalAlbumTest counts.
        assertEquals(2, list.getAdapter().getItemCount());
        // Child 1, the photo cell, has been laid out.
        assertNotNull(list.getChildAt(1));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
