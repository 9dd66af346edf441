/*
 * Checks the cinema tab of MainActivity: the interest pages built from sports saved on the device,
 * the videos each page shows, and the header's category choice. chooseOnDevice writes selected
 * sport ids before the main screen opens, so the pager's titles follow them. Taps on a recommended
 * video and on the header centre are caught as started intents rather than run. The exception is
 * the category screen, which is started and driven so that its pick changes the pager's pages.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.account.Jobs;
import com.galledor.crazy.panda.category.TopCategoryActivity;
import com.galledor.crazy.panda.cinema.CinemaPagerAdapter;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.interest.bean.InterestList.InterestSection.SportItem;
import com.galledor.crazy.panda.util.InterestUtils;
import com.galledor.crazy.panda.videodetail.activity.VideoDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.Seed;
import stubs.server.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CinemaTest extends FreshBus {

    @Before
    public void clicks() throws Exception {
        Jobs.enableClicks();
    }

    /**
     * Each id becomes a SportItem marked selected with isselect 1, and the list is saved through
     * InterestUtils as the device's interest list.
     */
    static void chooseOnDevice(String... ids) {
        List<SportItem> list = new ArrayList<>();
        for (String id : ids) {
            SportItem s = new SportItem();
            s.setSportid(id);
            s.setIsselect(1);
            list.add(s);
        }
        InterestUtils.saveLocalInterestList2SP(list);
    }

    private static List<String> titles(ViewPager pager) {
        List<String> out = new ArrayList<>();
        // The adapter is checked on every pass, so the list comes back empty rather than failing
        // before the pager has an adapter, and runUntil can poll from the start.
        for (int i = 0; pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
            out.add(pager.getAdapter().getPageTitle(i).toString());
        }
        return out;
    }

    @Test
    public void interestPagesOpenTheirVideosAndTheHeaderPicksACategory() throws Exception {
        // Publishes one video as Alice in sport 201; its title gets index suffix 0, and the
        // returned id is that newest video's id.
        String newest = TestData.publish(AppRunner.backend(), Seed.ALICE_PHONE, "201", "Cinema ride", 1);
        // Sports 201 and 302 chosen here show up as the Cycling and Yoga pages.
        chooseOnDevice("201", "302");
        MainActivity main = Screens.main();
        Screens.tab(main, 3);
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_square);
        assertTrue(AppRunner.runUntil(10, () -> titles(pager).size() == 2));
        assertEquals(java.util.Arrays.asList("Cycling", "Yoga"), titles(pager));

        // the Cycling page shows its newest videos first; a tap opens the recommended video's detail
        android.view.View page = ((CinemaPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertEquals("Cinema ride 0", ((TextView) page.findViewById(R.id.tv_recommend_name_0)).getText().toString());
        assertEquals("Morning ride", ((TextView) page.findViewById(R.id.tv_recommend_name_1)).getText().toString());
        ScreenCheck.assertShown(main, R.id.headerbar_square, R.id.tabstrip_square);
        // nothing handles the header's left, so it says nothing
        assertEquals(null, ((TextView) main.findViewById(R.id.headerbar_square).findViewById(R.id.tv_headerbar_left)).getHint());
        ScreenCheck.assertShown(page, R.id.rl_recommend_0, R.id.rl_recommend_1, R.id.rl_bottom);
        // The shadow catches the tap as the next started intent, which carries the newest video's
        // id under key_video_detail_id.
        page.findViewById(R.id.rl_recommend_0).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(newest, opened.getStringExtra("key_video_detail_id"));

        // the header's category choice: the Fitness category brings its sports' pages
        main.findViewById(R.id.headerbar_square).findViewById(R.id.tv_headerbar_center).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(TopCategoryActivity.class.getName(), pick.getComponent().getClassName());
        // The category screen is started from the caught intent so that its choice can be driven.
        final Activity categories = AppRunner.start(pick);
        final RecyclerView rows = (RecyclerView) categories.findViewById(R.id.recyclerview_category);
        // Waits for at least 4 rows, since row index 3 holds Fitness.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(rows) >= 4));
        ScreenCheck.assertShown(categories, R.id.tv_top_category_name);
        Screens.clickText(Screens.row(rows, 3), "Fitness");
        // Picking a category finishes the screen, and the pager's titles then change to Running
        // and Yoga.
        assertTrue(categories.isFinishing());
        assertTrue(AppRunner.runUntil(10, () -> titles(pager).equals(java.util.Arrays.asList("Running", "Yoga"))));
        assertTrue(Screens.texts(main.findViewById(R.id.headerbar_square)).contains("Fitness"));
    }
}
