/*
 * Opens the seeded user's open live as a viewer and taps share. It checks that the share panel
 * sits in the info fragment's child fragment manager and shows four targets. Tapping the first
 * target closes the panel, and the backend must count one more share for that target.
 */
package com.galledor.crazy.panda.live;

import android.content.Intent;
import android.support.v4.app.DialogFragment;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubs.server.BackendServer;
import stubs.server.Lives;
import stubs.server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Sharing a live from its screen: the share panel, square/live/share, the share SDK stand-in's answer. */
@RunWith(RobolectricTestRunner.class)
public class ShareLiveTest {
    private BackendServer backend;
    private Lives lives;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        lives = backend.lives();
    }

    @Test
    public void viewerSharesToWechat() throws Exception {
        // The live comes from the seed data, so the test creates no user or live.
        String liveId = lives.openLiveId(backend.uidOf(Seed.BOB_PHONE));
        // The count is read first because earlier shares may already be recorded.
        int before = shares(liveId);
        LiveActivity live = (LiveActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LiveActivity.class)
                .putExtra("live_id", liveId).putExtra("live_anchor_is_me", false));
        // The test waits for the nickname to load before it uses the share button.
        assertTrue(AppRunner.runUntil(10, () -> live.getNickName() != null));

        live.findViewById(R.id.iv_live_share).performClick();
        AppRunner.idle();
        DialogFragment panel = (DialogFragment) live.infoFragment.getChildFragmentManager().findFragmentByTag(LiveShareDialog.class.getSimpleName());
        assertNotNull(panel);
        ScreenCheck.assertShown(panel.getView(), R.id.iv_live_wechat_to, R.id.iv_live_wechat_friend, R.id.iv_live_qq, R.id.iv_live_weibo);
        panel.getView().findViewById(R.id.iv_live_wechat_to).performClick();
        // The toast shows the share-failed string, yet the backend count must still rise, so the
        // share is recorded whatever the outcome.
        assertTrue(AppRunner.runUntil(10, () -> live.getString(R.string.ssdk_oks_share_failed).equals(ShadowToast.getTextOfLatestToast())));
        // Either check passes, because the panel may still be in the middle of being dismissed.
        assertTrue(panel.isRemoving() || !panel.isAdded());
        assertEquals(before + 1, shares(liveId));
    }

    @SuppressWarnings("unchecked")
    private int shares(String liveId) {
        // The info map counts shares per target key; key "2" is the one that the first share icon
        // raises in this test.
        Integer n = ((Map<String, Integer>) lives.info(liveId).get("shares")).get("2");
        // A target that was never shared has no key yet, so null counts as 0.
        return n == null ? 0 : n;
    }
}
