/*
 * Exercises the square video detail screen, opened directly with the video id extra. It waits for
 * the details, accepts the playback prompt, pages through comments, posts a comment and a reply,
 * toggles a like, shares, and checks that only the owner may delete and only after confirming. It
 * also checks that blank comments are refused on the spot and that a signed-out send opens login
 * without reaching the server. Each test seeds the backend and registers the video URL as playable
 * before the screen starts.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.player.GalledorPlayerView;
import com.galledor.crazy.panda.share.ShareDialog;
import com.galledor.crazy.panda.square.activity.SquareVideoDetailActivity;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SquareVideoDetailTest extends FreshBus {

    private static Activity open(String videoid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SquareVideoDetailActivity.class);
        // The screen reads the video id from this extra key.
        intent.putExtra("square_video_id", videoid);
        return AppRunner.start(intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void playsPagesCommentsRepliesLikesAndShares() throws Exception {
        BackendServer server = AppRunner.backend();
        String vid = TestData.publish(server, Seed.ALICE_PHONE, "", "Detail clip", 1);
        TestData.comment(server, Seed.ALICE_PHONE, vid, "Note", 25);
        // A 5000 ms clip is why the time label later reads 00:05.
        Screens.playable((String) TestData.video(server, null, vid).get("videourl"), 5000);
        // Bob is signed in but Alice owns the video, so no delete action is offered.
        AppRunner.login(Seed.BOB_PHONE, Seed.PASSWORD);

        final Activity detail = open(vid);
        // The nickname turning into Alice marks the detail request as done.
        assertTrue(AppRunner.runUntil(10, () -> "Alice".equals(text(detail, R.id.tv_square_video_detail_nickname))));
        assertEquals("Detail clip 0", text(detail, R.id.tv_square_video_detail_description));
        // on mobile data it asks first; continuing plays the video
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        final GalledorPlayerView player = (GalledorPlayerView) detail.findViewById(R.id.pv_square_video_detail_videoview);
        assertTrue(AppRunner.runUntil(5, player::isPlaying));
        assertEquals("00:00/00:05", text(detail, R.id.tv_square_video_detail_play_time));
        // not the owner: no delete action
        assertNull(((TextView) detail.findViewById(R.id.tv_headerbar_right)).getCompoundDrawables()[2]);

        // comments: a first page of 20, the rest on scrolling down
        final RecyclerView comments = (RecyclerView) detail.findViewById(R.id.rv_square_video_detail);
        // The first comment page holds 20 of the 25 newest first, so Note 24 is row 0.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(comments) == 20));
        assertTrue(Screens.texts(Screens.row(comments, 0)).contains("Note 24"));
        ScreenCheck.assertShown(detail, R.id.tv_headerbar_left, R.id.tv_square_video_detail_praise, R.id.tv_square_video_detail_share,
                R.id.et_video_detail, R.id.tv_video_detail_comment_send, R.id.tv_video_comment_content);
        // Each round scrolls far past the end to request the next page; 25 means the remaining
        // five were appended.
        assertTrue(AppRunner.runUntil(10, () -> {
            if (Screens.count(comments) == 25) {
                return true;
            }
            comments.scrollBy(0, 100000);
            return false;
        }));
        // The oldest comment, Note 0, ends up last at position 24.
        assertTrue(Screens.texts(Screens.row(comments, 24)).contains("Note 0"));

        // a comment, then a reply to it
        EditText box = (EditText) detail.findViewById(R.id.et_video_detail);
        box.setText("Great clip");
        detail.findViewById(R.id.tv_video_detail_comment_send).performClick();
        // Posting reloads from the first page, so the count drops back to 20 with the new comment
        // on top.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(comments) == 20
                && Screens.texts(Screens.row(comments, 0)).contains("Great clip")));
        // The server keeps comments newest first in the form "nickname: text".
        assertEquals("Bob: Great clip", TestData.comments(server, vid).get(0));
        assertEquals("", box.getText().toString());
        // Row 1 now holds Note 24, because the new comment took row 0; tapping its text makes the
        // next send a reply to it.
        Screens.row(comments, 1).findViewById(R.id.tv_video_comment_content).performClick();
        box.setText("Thanks");
        detail.findViewById(R.id.tv_video_detail_comment_send).performClick();
        assertTrue(AppRunner.runUntil(10, () -> TestData.comments(server, vid).size() == 27));
        // A reply is stored with "> " and the comment it answers.
        assertEquals("Bob: Thanks > Note 24", TestData.comments(server, vid).get(0));
        // The server's comment count follows: 25 seeded plus 2 posted gives 27.
        assertEquals(27, TestData.video(server, null, vid).get("commentcount"));

        // like and unlike
        detail.findViewById(R.id.tv_square_video_detail_praise).performClick();
        // The like button's text is the like count, and it turns to 1 once the server answers.
        assertTrue(AppRunner.runUntil(10, () -> "1".equals(text(detail, R.id.tv_square_video_detail_praise))));
        // Reading the video as Bob returns his own liked flag.
        assertEquals(1, TestData.video(server, Seed.BOB_PHONE, vid).get("isliked"));
        detail.findViewById(R.id.tv_square_video_detail_praise).performClick();
        assertTrue(AppRunner.runUntil(10, () -> "0".equals(text(detail, R.id.tv_square_video_detail_praise))));
        // A second tap unlikes, and the server's count goes back to 0.
        assertEquals(0, TestData.video(server, null, vid).get("likecount"));

        // share: the server's share info, then the share sheet; the ShareSDK stand-in reports an error
        detail.findViewById(R.id.tv_square_video_detail_share).performClick();
        // The sheet opens only after the share info request returns, so its appearance is polled.
        assertTrue(AppRunner.runUntil(10, () -> ShadowDialog.getLatestDialog() instanceof ShareDialog));
        ShareDialog sheet = (ShareDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ll_share_wexin).performClick();
        AppRunner.idle();
        // The sheet is closed once a target is chosen, and the failure is reported by toast.
        assertFalse(sheet.isShowing());
        assertEquals(detail.getString(R.string.ssdk_oks_share_failed), Screens.toast());
    }

    @Test
    public void onlyTheOwnerDeletesAndOnlyAfterConfirming() throws Exception {
        BackendServer server = AppRunner.backend();
        String vid = TestData.publish(server, Seed.ALICE_PHONE, "", "Mine to delete", 1);
        Screens.playable((String) TestData.video(server, null, vid).get("videourl"), 5000);
        // Alice owns this video, so the delete icon is present.
        AppRunner.login(Seed.ALICE_PHONE, Seed.PASSWORD);
        final Activity detail = open(vid);
        assertTrue(AppRunner.runUntil(10, () -> "Alice".equals(text(detail, R.id.tv_square_video_detail_nickname))));
        Screens.click(DialogInterface.BUTTON_POSITIVE); // play on mobile data
        TextView delete = (TextView) detail.findViewById(R.id.tv_headerbar_right);
        assertTrue(delete.getCompoundDrawables()[2] != null);

        delete.performClick();
        // Cancelling the confirmation must leave the video on the server.
        Screens.click(DialogInterface.BUTTON_NEGATIVE);
        // Runs the loop for its whole limit with nothing to wait for, giving any delete request
        // time to land before the check.
        AppRunner.runUntil(1, () -> false);
        assertTrue(TestData.video(server, null, vid) != null);

        delete.performClick();
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        // Confirming deletes on the server, shows the success toast and closes the screen.
        assertTrue(AppRunner.runUntil(10, () -> detail.getString(R.string.str_delete_video_success).equals(Screens.toast())));
        assertNull(TestData.video(server, null, vid));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void emptyCommentIsRefusedAndSignedOutUsersAreSentToLogIn() throws Exception {
        BackendServer server = AppRunner.backend();
        String vid = TestData.publish(server, Seed.BOB_PHONE, "", "Quiet clip", 1);
        Screens.playable((String) TestData.video(server, null, vid).get("videourl"), 5000);
        // No one is signed in, so sending must redirect rather than post.
        final Activity detail = open(vid);
        assertTrue(AppRunner.runUntil(10, () -> "Bob".equals(text(detail, R.id.tv_square_video_detail_nickname))));
        // The playback prompt still shows and is accepted before the comment checks.
        Screens.click(DialogInterface.BUTTON_POSITIVE);
        // the comment page is a second request, sent when the details arrive
        assertTrue(AppRunner.runUntil(10, () -> detail.findViewById(R.id.tv_square_video_detail_comment_empty).isShown()));

        EditText box = (EditText) detail.findViewById(R.id.et_video_detail);
        // Whitespace-only text counts as empty and is refused before any login check, so no screen
        // is started.
        box.setText("   ");
        detail.findViewById(R.id.tv_video_detail_comment_send).performClick();
        assertEquals(detail.getString(R.string.str_comment_cannot_empty), Screens.toast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        box.setText("Hello");
        detail.findViewById(R.id.tv_video_detail_comment_send).performClick();
        // Real text while signed out opens login instead of sending.
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        AppRunner.runUntil(1, () -> false);
        // After a full wait the server still holds no comments for the video.
        assertTrue(TestData.comments(server, vid).isEmpty());
    }
}
