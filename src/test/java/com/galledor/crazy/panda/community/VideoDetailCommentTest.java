/*
 * Checks the standalone comments screen, started with the video id, title and comment count as
 * extras. It covers the count label, a first page of 20 newest first, and loading the rest until
 * the all-loaded toast. After a post, both the list and the count reload. It also checks that
 * blank comments are refused and that a signed-out send opens login without storing anything.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.Jobs;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.videodetail.activity.VideoDetailCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;
import stubs.server.Seed;
import stubs.server.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailCommentTest extends FreshBus {

    @Before
    public void clicks() throws Exception {
        Jobs.enableClicks();
    }

    /** The comments screen as the detail's comment button opens it. */
    private static Activity open(BackendServer server, String vid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoDetailCommentActivity.class);
        intent.putExtra("key_video_detail_id", vid);
        // Title and count come from the backend's record of the video, so the extras match what
        // the server holds.
        intent.putExtra("key_video_detail_title", (String) TestData.video(server, null, vid).get("title"));
        intent.putExtra("key_video_detail_comment_count", (Integer) TestData.video(server, null, vid).get("commentcount"));
        return AppRunner.start(intent);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void countFirstPageLoadMoreAndPost() throws Exception {
        BackendServer server = AppRunner.backend();
        String vid = TestData.publish(server, Seed.ALICE_PHONE, "302", "Comment yoga", 1);
        // 23 comments: a full first page of 20 plus three more, with Pose 22 the newest.
        TestData.comment(server, Seed.ALICE_PHONE, vid, "Pose", 23);
        AppRunner.login(Seed.BOB_PHONE, Seed.PASSWORD);

        final Activity screen = open(server, vid);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.rv_video_detail_comment);
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(list) == 20));
        // The label is formatted with the count passed in the extra, 23.
        assertEquals(screen.getString(R.string.comment_count, 23), text(screen, R.id.tv_video_detail_comment_count));
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("Pose 22"));
        ScreenCheck.assertShown(screen, R.id.tv_headerbar_left, R.id.tv_video_detail_comment_count, R.id.et_video_detail,
                R.id.tv_video_detail_comment_send, R.id.tv_video_comment_content);
        // the rest on scrolling down, then "all loaded"
        assertTrue(AppRunner.runUntil(10, () -> {
            // Scrolls to the end each round until the all-loaded toast shows; by then the three
            // remaining comments are appended.
            list.scrollBy(0, 100000);
            return screen.getString(R.string.loaded_all).equals(Screens.toast());
        }));
        assertEquals(23, Screens.count(list));
        // The oldest, Pose 0, is last at position 22.
        assertTrue(Screens.texts(Screens.row(list, 22)).contains("Pose 0"));

        // the text goes to the server as the comment, then the list and the count reload
        EditText box = (EditText) screen.findViewById(R.id.et_video_detail);
        box.setText("Nice balance");
        screen.findViewById(R.id.tv_video_detail_comment_send).performClick();
        // Sending reloads from page one, so there are 20 rows again with the new comment first.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(list) == 20
                && Screens.texts(Screens.row(list, 0)).contains("Nice balance")));
        assertEquals("Bob: Nice balance", TestData.comments(server, vid).get(0));
        // The count label is refreshed too: 23 + 1 = 24.
        assertEquals(screen.getString(R.string.comment_count, 24), text(screen, R.id.tv_video_detail_comment_count));
        // The input is cleared after a successful send.
        assertEquals("", box.getText().toString());
    }

    @Test
    public void emptyCommentIsRefusedAndSignedOutUsersAreSentToLogIn() throws Exception {
        BackendServer server = AppRunner.backend();
        String vid = TestData.publish(server, Seed.BOB_PHONE, "302", "Silent yoga", 1);
        final Activity screen = open(server, vid);
        // The empty view showing means the comment request returned with none.
        assertTrue(AppRunner.runUntil(10, () -> screen.findViewById(R.id.tv_video_detail_comment_empty).isShown()));

        EditText box = (EditText) screen.findViewById(R.id.et_video_detail);
        // Whitespace only is refused with a toast and no login screen.
        box.setText("   ");
        screen.findViewById(R.id.tv_video_detail_comment_send).performClick();
        assertEquals(screen.getString(R.string.str_comment_cannot_empty), Screens.toast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        AppRunner.idle(); // the send button's click debounce

        box.setText("Hello");
        screen.findViewById(R.id.tv_video_detail_comment_send).performClick();
        // Signed out, real text opens login instead of posting.
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Runs the loop to its limit so that any post would have reached the server before the
        // check.
        AppRunner.runUntil(1, () -> false);
        assertTrue(TestData.comments(server, vid).isEmpty());
    }
}
