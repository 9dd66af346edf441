/*
 * Exercises the video detail screen against the backend server. In the first test a published
 * video gets comments and a seven-second playable URL, then Bob opens it to play, like and share
 * it and to follow links to its comments and a recommendation. The second test hands the screen
 * its own intent twice through onNewIntent and checks that the list does not grow. Clicks are
 * enabled before each test, and open builds the intent with the video id extra.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.Jobs;
import com.galledor.crazy.panda.player.GalledorPlayerView;
import com.galledor.crazy.panda.share.ShareDialog;
import com.galledor.crazy.panda.videodetail.activity.VideoDetailActivity;
import com.galledor.crazy.panda.videodetail.activity.VideoDetailCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendServer;
import stubs.server.Seed;
import stubs.server.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest extends FreshBus {

    @Before
    public void clicks() throws Exception {
        Jobs.enableClicks();
    }

    /** The detail screen as a cinema page or a sport list row opens it. */
    static Activity open(String videoid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class);
        // The video id is the only extra this intent carries.
        intent.putExtra("key_video_detail_id", videoid);
        return AppRunner.start(intent);
    }

    @Test
    public void playsLikesSharesAndLeadsToCommentsAndRecommendations() throws Exception {
        BackendServer server = AppRunner.backend();
        String vid = TestData.publish(server, Seed.ALICE_PHONE, "301", "Detail run", 1);
        TestData.comment(server, Seed.ALICE_PHONE, vid, "Run note", 3);
        // 7000 ms of playable media gives the 00:07 total shown once it plays.
        Screens.playable((String) TestData.video(server, null, vid).get("videourl"), 7000);
        AppRunner.login(Seed.BOB_PHONE, Seed.PASSWORD);

        final Activity detail = open(vid);
        final RecyclerView grid = (RecyclerView) detail.findViewById(R.id.rv_video_detail_content);
        // One detail row plus six recommendation rows.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(grid) == 1 + 6));
        assertTrue(Screens.texts(Screens.row(grid, 0)).contains("Detail run 0"));
        // recommendations: the same sport first
        assertTrue(Screens.texts(Screens.row(grid, 1)).contains("Park run"));

        // on mobile data it asks first; continuing plays the video
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        final GalledorPlayerView player = (GalledorPlayerView) detail.findViewById(R.id.pv_video_detail_videoview);
        assertTrue(AppRunner.runUntil(5, player::isPlaying));
        // Right after playback starts, the elapsed time still reads 00:00.
        assertEquals("00:00/00:07", ((TextView) detail.findViewById(R.id.tv_video_detail_play_time)).getText().toString());
        ScreenCheck.assertShown(detail, R.id.iv_video_detail_back, R.id.tv_video_detail_praise, R.id.tv_video_detail_comment,
                R.id.tv_video_detail_share, R.id.tv_video_detail_recommend_item_title);

        // like
        TextView praise = (TextView) Screens.row(grid, 0).findViewById(R.id.tv_video_detail_praise);
        praise.performClick();
        // The count changes on screen at once; the backend's flag for Bob is polled separately
        // because it arrives later.
        assertEquals("1", praise.getText().toString());
        assertTrue(AppRunner.runUntil(10, () -> Integer.valueOf(1).equals(TestData.video(server, Seed.BOB_PHONE, vid).get("isliked"))));

        // share: the server's share info, then the sheet; the ShareSDK stand-in reports an error
        Screens.row(grid, 0).findViewById(R.id.tv_video_detail_share).performClick();
        assertTrue(AppRunner.runUntil(10, () -> ShadowDialog.getLatestDialog() instanceof ShareDialog));
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        // Choosing the WeChat entry has to close the sheet and bring up the share-failed toast.
        sheet.findViewById(R.id.ll_share_wexin).performClick();
        AppRunner.idle();
        assertFalse(sheet.isShowing());
        assertEquals(detail.getString(R.string.ssdk_oks_share_failed), Screens.toast());

        // the comment button opens the comments with the count; a recommendation opens its own detail
        Screens.row(grid, 0).findViewById(R.id.tv_video_detail_comment).performClick();
        Intent comments = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDetailCommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(vid, comments.getStringExtra("key_video_detail_id"));
        // The comment count of 3 set up above has to come as an extra; -1 is the default if it is
        // missing.
        assertEquals(3, comments.getIntExtra("key_video_detail_comment_count", -1));
        Screens.row(grid, 1).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        // The recommended id is looked up on the backend to show that the tapped row was "Park
        // run".
        assertEquals("Park run", TestData.video(server, null, next.getStringExtra("key_video_detail_id")).get("title"));
    }

    @Test
    public void openedTwiceOverItselfTheDetailListsItsRowsOnce() throws Exception {
        String vid = TestData.publish(AppRunner.backend(), Seed.ALICE_PHONE, "", "Twice run", 1);
        VideoDetailActivity detail = (VideoDetailActivity) open(vid);
        RecyclerView grid = (RecyclerView) detail.findViewById(R.id.rv_video_detail_content);
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(grid) > 0));
        int rows = Screens.count(grid);
        // a double tap on a link to the screen on top hands it the intent twice
        detail.onNewIntent(detail.getIntent());
        detail.onNewIntent(detail.getIntent());
        // This wait is expected to time out; it only gives a late duplicate load time to arrive
        // before the count is compared.
        AppRunner.runUntil(5, () -> Screens.count(grid) > rows);
        assertEquals(rows, Screens.count(grid));
    }
}
