/*
 * Checks the sport video list screen: a header row plus video rows, paging as the list scrolls,
 * swipe refresh, and opening a video. The screen is started with a SportDetailData under the head
 * extra. Its RecyclerView is checked both through its shown rows and, via ids(), through the video
 * ids in its adapter. A page holds 20 videos, and scrolling keeps loading until the server returns
 * none and the no_more_videos toast appears.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.Jobs;
import com.galledor.crazy.panda.cinemavideo.CinemaVideoListActivity;
import com.galledor.crazy.panda.cinemavideo.bean.SportDetailData;
import com.galledor.crazy.panda.videodetail.activity.VideoDetailActivity;
import com.galledor.crazy.panda.videodetail.bean.RecommendItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import stubs.server.BackendServer;
import stubs.server.Seed;
import stubs.server.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CinemaVideoListTest extends FreshBus {

    @Before
    public void clicks() throws Exception {
        Jobs.enableClicks();
    }

    private static List<String> ids(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's private items field and keeps only RecommendItem entries, so the
        // header row is left out and the result is the loaded video ids in order.
        for (Object o : ReflectionHelpers.<List<Object>>getField(list.getAdapter(), "items")) {
            if (o instanceof RecommendItem) ids.add(((RecommendItem) o).getVideoid());
        }
        return ids;
    }

    @Test
    public void sportListRefreshesAndPagesOnByTheLastIndex() throws Exception {
        BackendServer server = AppRunner.backend();
        // Publishes 24 videos by Bob in sport 203, titled Surf clip 0 to 23; number 23 is the
        // newest and comes first.
        TestData.publish(server, Seed.BOB_PHONE, "203", "Surf clip", 24);
        // as the cinema page's bottom bar builds it
        SportDetailData head = new SportDetailData();
        head.setSportid("203");
        head.setName("Surfing");
        head.setIntroduction("Waves and boards");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaVideoListActivity.class);
        intent.putExtra("head", head);
        final Activity screen = AppRunner.start(intent);
        final RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerview_topic);
        // The first page is the header row plus 20 videos.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(list) == 1 + 20));
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("Waves and boards"));
        assertTrue(Screens.texts(Screens.row(list, 1)).contains("Surf clip 23"));
        ScreenCheck.assertShown(screen, R.id.tv_headerbar_left, R.id.tv_video_header_desc, R.id.tv_video_list_name);
        // each row type holds only its own views
        assertNull(Screens.row(list, 1).findViewById(R.id.tv_video_header_desc));
        assertNull(Screens.row(list, 0).findViewById(R.id.tv_video_list_name));

        // scrolling down appends the pages after the last index until the server has no more
        final int total = 24 + 1; // and the seed's wave
        // Each poll either finds every row loaded or scrolls far down to ask for the next page; 25
        // videos take a page of 20 and then one of 5.
        assertTrue(AppRunner.runUntil(30, () -> {
            if (Screens.count(list) == 1 + total) {
                return true;
            }
            list.scrollBy(0, 100000);
            return false;
        }));
        // 25 distinct ids show that no video repeats across pages.
        assertEquals(total, new HashSet<>(ids(list)).size());
        // Row 25, the last, is the seeded video, which is older than all of Bob's.
        assertTrue(Screens.texts(Screens.row(list, total)).contains("Wave at sunrise"));
        Screens.row(list, 0);
        // Scrolling past the end asks again and gets nothing, which shows as the no_more_videos
        // toast; the row count stays at 26.
        assertTrue(AppRunner.runUntil(10, () -> {
            list.scrollBy(0, 100000);
            return screen.getString(R.string.no_more_videos).equals(Screens.toast());
        }));
        assertEquals(1 + total, Screens.count(list));

        // a swipe refresh starts again from the newest, with a video published meanwhile
        String fresh = TestData.publish(server, Seed.ALICE_PHONE, "203", "Fresh wave", 1);
        // Takes the refresh listener from the layout's private mListener and calls it directly, in
        // place of a swipe gesture.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) screen.findViewById(R.id.refreshlayout_video_list);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // The refresh goes back to one page of 20, with the newly published video first.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(list) == 1 + 20 && ids(list).get(0).equals(fresh)));

        // Row 1 holds the first video, and tapping it opens the detail screen with that video's
        // id.
        Screens.row(list, 1).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(fresh, opened.getStringExtra("key_video_detail_id"));
    }
}
