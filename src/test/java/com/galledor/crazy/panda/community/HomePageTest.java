/*
 * Opens HomePageActivity for one user's id and checks its header, a grid that loads 18 videos per
 * page, and opening a video from that grid. The test publishes 20 videos for Alice and reads her
 * total video count from the server. It then expects the grid to reach one header row plus that
 * total, followed by the no_more_videos toast.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.homepage.HomePageActivity;
import com.galledor.crazy.panda.square.activity.SquareVideoDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;
import stubs.server.Seed;
import stubs.server.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest extends FreshBus {

    @Test
    public void profileAndGridLoadMoreAndATapOpensTheVideo() throws Exception {
        BackendServer server = AppRunner.backend();
        // Uses an empty sport id; the returned id belongs to the newest video, which is expected
        // first in the grid.
        String newest = TestData.publish(server, Seed.ALICE_PHONE, "", "Homepage clip", 20);
        // Counts all of Alice's videos, seeded ones included, since both the grid and the share
        // count cover them all.
        final int total = TestData.videoCount(server, Seed.ALICE_PHONE);
        // as the square feed's avatar tap opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomePageActivity.class);
        // The page is keyed by Alice's uid, passed under homepage_uid.
        intent.putExtra("homepage_uid", TestData.uid(server, Seed.ALICE_PHONE));
        final Activity home = AppRunner.start(intent);

        final RecyclerView grid = (RecyclerView) home.findViewById(R.id.recyclerview_homepage);
        // The first page is the profile header row plus 18 videos.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(grid) == 1 + 18));
        assertTrue(Screens.texts(Screens.row(grid, 0)).contains("Alice"));
        // The header shows the str_share_count text formatted with that same total.
        assertTrue(Screens.texts(Screens.row(grid, 0)).contains(home.getString(R.string.str_share_count, total)));
        ScreenCheck.assertShown(home, R.id.tv_headerbar_left, R.id.rl_homapage_video_header);

        // scrolling to the bottom loads the rest, 18 at a time, until the server has no more
        assertTrue(AppRunner.runUntil(30, () -> {
            if (Screens.count(grid) == 1 + total) {
                return true;
            }
            grid.smoothScrollBy(0, 100000);
            return false;
        }));
        // One more scroll past the end brings only the no_more_videos toast, and the count stays
        // at 1 + total.
        grid.smoothScrollBy(0, 100000);
        assertTrue(AppRunner.runUntil(10, () -> home.getString(R.string.no_more_videos).equals(Screens.toast())));
        assertEquals(1 + total, Screens.count(grid));

        // Row 1 holds the newest video, which is opened with its id under square_video_id.
        Screens.row(grid, 1).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(SquareVideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest, opened.getStringExtra("square_video_id"));
    }
}
