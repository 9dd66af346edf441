/*
 * Drives the media picker and the trim-type dialog under Robolectric and checks what each sends
 * back as an app broadcast. Each test seeds LocalMedia, which is emptied before every test, and
 * starts the screen through AppRunner with the intent the SDK callbacks build. It then taps views
 * by id and reads the result with lastBroadcast, which searches the shadow application's recorded
 * broadcasts. The picker assertions depend on the order the picker gives its items, so the seeded
 * timestamps are chosen to make that order known.
 */
package com.galledor.crazy.panda.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.common.application.CPApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PickAlbumTest {
    /** What XpkSdk broadcasts to the editor screens (XpkSdk.ACTION_CUSTOM_ALBUM / ACTION_TRIM_TYPE). */
    private static final String CUSTOM_ALBUM = "自定义相册", CUSTOM_ALBUM_PATHS = "媒体地址列表";
    private static final String TRIM_TYPE = "返回截取类型的广播", TRIM_TYPE_VALUE = "返回截取的类型";

    /** The intent SdkCallbackListener.getPhoto / getVideo builds when the editor asks for media. */
    private static Activity pick(String type) throws Exception {
        // The intent is started from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        Intent intent = new Intent(CPApplication.getApp(), PickAlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The "start_pick_album_type" extra picks the tab that opens first; with "video" the first
        // rv_pick_album_list in the view tree is the video list, which the test confirms by
        // counting its two items.
        intent.putExtra("start_pick_album_type", type);
        return AppRunner.start(intent);
    }

    /**
     * Scans backwards so the newest matching broadcast wins; the trim test starts the dialog three
     * times and must read each run's own answer. Returns null when no broadcast has the action.
     */
    private static Intent lastBroadcast(String action) {
        List<Intent> sent = shadowOf(CPApplication.getApp()).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (action.equals(sent.get(i).getAction())) return sent.get(i);
        }
        return null;
    }

    @Before
    public void emptyAlbum() {
        // LocalMedia lives across tests, so clearing it keeps each list count equal to exactly
        // what the test adds.
        LocalMedia.clear();
    }

    @Test
    public void picksAVideoAndAPhotoAndReturnsTheirPaths() throws Exception {
        // Times are in seconds. v1 is 60 s old and the second video 120 s old, so v1 is the newer
        // one and becomes child 0 of the video list.
        long now = System.currentTimeMillis() / 1000;
        File v1 = LocalMedia.add("u1", "DCIM/100/A001.mp4", now - 60);
        LocalMedia.add("u2", "DCIM/100/A002.mp4", now - 120);
        File p1 = LocalMedia.add("u3", "DCIM/100/P001.jpg", now - 30);

        Activity a = pick("video");
        ScreenCheck.assertShown(a, R.id.iv_pick_album_close, R.id.tv_pick_album_tab_image, R.id.tv_pick_album_tab_video, R.id.iv_pick_album_choose_done);
        // nothing chosen yet: the picker asks for a choice and stays
        a.findViewById(R.id.iv_pick_album_choose_done).performClick();
        assertEquals(a.getString(R.string.str_pick_album_pick_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        // a.findViewById returns the first match in the tree, which is the video fragment's list
        // at this point; the photo list reuses the same id, so it is later reached through
        // imageFragment.getView().
        RecyclerView videos = (RecyclerView) a.findViewById(R.id.rv_pick_album_list);
        assertEquals(2, videos.getAdapter().getItemCount());
        videos.getChildAt(0).findViewById(R.id.iv_fragment_pick_album_list_item_image).performClick();
        // Lets the main looper run the selection's posted work before the tab switch.
        AppRunner.idle();
        a.findViewById(R.id.tv_pick_album_tab_image).performClick();
        AppRunner.idle();
        RecyclerView photos = (RecyclerView) ((PickAlbumActivity) a).imageFragment.getView().findViewById(R.id.rv_pick_album_list);
        assertEquals(1, photos.getAdapter().getItemCount());
        photos.getChildAt(0).findViewById(R.id.iv_fragment_pick_album_list_item_image).performClick();
        // The counter text is formatted from two counts, which are both 1 once one photo and one
        // video are chosen.
        assertEquals(a.getString(R.string.album_text_item_extra_sd_card, 1, 1),
                ((TextView) a.findViewById(R.id.tv_pick_album_choose_ret)).getText().toString());

        AppRunner.idle();
        // With a selection made, done finishes the activity and sends the path list, unlike the
        // first tap.
        a.findViewById(R.id.iv_pick_album_choose_done).performClick();
        assertTrue(a.isFinishing());
        // photos first, then videos; the newest video heads the list
        assertEquals(Arrays.asList(p1.getAbsolutePath(), v1.getAbsolutePath()),
                lastBroadcast(CUSTOM_ALBUM).getStringArrayListExtra(CUSTOM_ALBUM_PATHS));
    }

    @Test
    public void trimChoiceReturnsTheExportType() throws Exception {
        // the intent SdkCallbackListener.getVideoTrim builds
        Intent intent = new Intent(CPApplication.getApp(), TrimDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity a = AppRunner.start(intent);
        // The min option answers 0 and the origin option answers 1.
        a.findViewById(R.id.ll_video_export_dialog_min).performClick();
        assertTrue(a.isFinishing());
        // -1 as the default tells a missing extra apart from a real type of 0.
        assertEquals(0, lastBroadcast(TRIM_TYPE).getIntExtra(TRIM_TYPE_VALUE, -1));

        // The same intent is reused, and each start makes a new dialog activity.
        Activity b = AppRunner.start(intent);
        b.findViewById(R.id.ll_video_export_dialog_origin).performClick();
        assertEquals(1, lastBroadcast(TRIM_TYPE).getIntExtra(TRIM_TYPE_VALUE, -1));

        // Records the broadcast count before cancelling, because cancel must finish the dialog
        // without sending anything, which leaves the count unchanged.
        int sent = shadowOf(CPApplication.getApp()).getBroadcastIntents().size();
        Activity c = AppRunner.start(intent);
        c.findViewById(R.id.tv_video_export_cancel).performClick();
        assertTrue(c.isFinishing());
        assertEquals(sent, shadowOf(CPApplication.getApp()).getBroadcastIntents().size());
    }
}
