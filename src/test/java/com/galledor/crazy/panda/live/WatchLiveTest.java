/*
 * Runs LiveActivity as a viewer of a live that the in-process backend opens before each test.
 * openALive must run first. It creates the anchor, starts the live, seeds exactly one comment from
 * Bob's account and only then logs Alice in, so every test starts from one server-side comment and
 * a viewer who is neither the anchor nor that commenter. Comments, audience counts and the end
 * notice arrive over HTTP and a STOMP socket, so every check polls with AppRunner.runUntil instead
 * of asserting once.
 */
package com.galledor.crazy.panda.live;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;

import org.java_websocket.WebSocket;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.server.BackendServer;
import stubs.server.Lives;
import stubs.server.Seed;
import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.client.StompClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Watching someone's live as a viewer, with a second viewer on its own STOMP client. */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveTest {
    private BackendServer backend;
    private Lives lives;
    /**
     * anchor holds the uid of the freshly added user and liveId the id startLive returned;
     * watch(), postComment and endLive all key on them.
     */
    private String anchor, liveId;

    @Before
    public void openALive() throws Exception {
        backend = AppRunner.backend();
        lives = backend.lives();
        anchor = backend.uidOf(lives.addUser("Carol"));
        liveId = lives.startLive(anchor, "Carol's climb");
        // This seeded comment is why both tests expect a first page of exactly one item and a
        // server commentcount of 1.
        lives.postComment(backend.uidOf(Seed.BOB_PHONE), liveId, "Which route is this?");
        AppRunner.login(Seed.ALICE_PHONE, Seed.PASSWORD);
    }

    /**
     * live_anchor_is_me set to false puts the activity on its viewer path rather than the
     * broadcaster's.
     */
    private LiveActivity watch() throws Exception {
        // as ActivityNavigator.startLiveActivity builds it for a viewer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("live_id", liveId).putExtra("live_anchor_is_me", false);
        return (LiveActivity) AppRunner.start(intent);
    }

    @Test
    public void viewerSeesTheLiveCommentsCounterAndItsEnd() throws Exception {
        LiveActivity live = watch();
        TextView name = (TextView) live.findViewById(R.id.tv_live_username);
        TextView audience = (TextView) live.findViewById(R.id.tv_audience_count);
        RecyclerView comments = (RecyclerView) live.findViewById(R.id.rv_comment);
        assertTrue(AppRunner.runUntil(10, () -> "Carol".contentEquals(name.getText())));
        // the stream's playback is asked for and stops at the licence gate (the RD SDK licence stand-in refuses)
        assertTrue(AppRunner.runUntil(5, () -> !ShadowLog.getLogsForTag("setVideoPath").isEmpty()));
        // first page of comments, and this viewer counted once its socket subscribed
        assertTrue(AppRunner.runUntil(10, () -> comments.getAdapter().getItemCount() == 1));
        // The counter text is built from a format string, so the expected value is rendered from
        // the same resource with the same count instead of being hard-coded.
        assertTrue(AppRunner.runUntil(10, () -> live.getString(R.string.str_live_watch_count, 1).contentEquals(audience.getText())));

        // a second viewer joins
        final List<String> seen = new CopyOnWriteArrayList<>();
        // The polling lambdas read seen while the subscription callback adds to it, hence a
        // copy-on-write list; each received payload is stored as raw text.
        StompClient other = Stomp.over(WebSocket.class, lives.stompUrl());
        other.connect();
        other.topic("/message/topic/live/" + liveId).subscribe(m -> seen.add(m.getPayload()));
        // The count rising from 1 to 2 shows that subscribing to the live's topic is what the
        // server counts as an audience member.
        assertTrue(AppRunner.runUntil(10, () -> live.getString(R.string.str_live_watch_count, 2).contentEquals(audience.getText())));

        // this viewer comments: 61 characters are refused by the box, 60 go out
        ScreenCheck.assertShown(live, R.id.iv_back, R.id.iv_live_comment, R.id.iv_live_share);
        live.findViewById(R.id.iv_live_comment).performClick();
        AppRunner.idle();
        EditText box = (EditText) live.findViewById(R.id.edt_live_comment);
        ScreenCheck.assertShown(live, R.id.edt_live_comment, R.id.tv_live_send);
        // Six blocks of ten characters, so exactly 60; with "!" appended the text is 61 long.
        String sixty = "abcdefghij0123456789abcdefghij0123456789abcdefghij0123456789";
        box.setText(sixty + "!");
        // The over-long text leaves the box empty instead of cut to 60, so the input filter
        // rejects the whole change.
        assertEquals("", box.getText().toString());
        box.setText(sixty);
        live.findViewById(R.id.tv_live_send).performClick();
        assertTrue(AppRunner.runUntil(10, () -> comments.getAdapter().getItemCount() == 2));
        // Position 0 holds the comment just sent, so the list shows the newest comment first.
        assertEquals(sixty, text(comments, 0));
        // The second client getting a payload with the same text shows the comment went through
        // the server's broadcast, not just into the local list.
        assertTrue(AppRunner.runUntil(5, () -> seen.stream().anyMatch(p -> p.contains(sixty))));
        // The server now counts 2, the seeded comment plus this one.
        assertEquals(2, ((Number) lives.info(liveId).get("commentcount")).intValue());

        // the other viewer's comment arrives over STOMP
        lives.postComment(backend.uidOf(Seed.BOB_PHONE), liveId, "Nice hold!");
        assertTrue(AppRunner.runUntil(10, () -> comments.getAdapter().getItemCount() == 3));
        // Bob's comment was posted straight to the server, so reaching position 0 proves STOMP
        // delivery into the adapter.
        assertEquals("Nice hold!", text(comments, 0));

        // the anchor ends it: "health" reaches the viewer
        lives.endLive(anchor, liveId);
        TextView info = (TextView) live.findViewById(R.id.live_time_out_text);
        // The end message arrives asynchronously, so the test waits on isServerClosed before
        // reading the notice text.
        assertTrue(AppRunner.runUntil(10, live::isServerClosed));
        assertEquals(live.getString(R.string.live_complete), info.getText().toString());
        // Without this the extra client would keep its socket open after the test.
        other.disconnect();
    }

    @Test
    public void anEmptyCommentIsRefusedBeforeAnyRequest() throws Exception {
        LiveActivity live = watch();
        // Waiting for the first page first means a later count of 1 cannot just mean the list
        // never loaded.
        assertTrue(AppRunner.runUntil(10, () -> live.infoFragment.commentAdapter.getItemCount() == 1));
        live.findViewById(R.id.iv_live_comment).performClick();
        AppRunner.idle();
        ((EditText) live.findViewById(R.id.edt_live_comment)).setText("   ");
        live.findViewById(R.id.tv_live_send).performClick();
        AppRunner.idle();
        assertEquals(live.getString(R.string.str_comment_cannot_empty), ShadowToast.getTextOfLatestToast());
        // A condition that is never true runs the loop for its full 1-unit limit; the result is
        // ignored, and the wait only gives any request that was sent time to reach the server
        // before the count is read.
        AppRunner.runUntil(1, () -> false);
        // The server's count staying at the seeded 1 shows no comment request was made.
        assertEquals(1, ((Number) lives.info(liveId).get("commentcount")).intValue());
        assertEquals(1, live.infoFragment.commentAdapter.getItemCount());
    }

    /**
     * A RecyclerView built in a test has no size and binds no rows, so it is measured and laid out
     * at 1080x1920; without that findViewHolderForAdapterPosition returns null and the cast below
     * throws.
     */
    private static String text(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        return ((TextView) h.itemView.findViewById(R.id.adapter_comment_content)).getText().toString();
    }
}
