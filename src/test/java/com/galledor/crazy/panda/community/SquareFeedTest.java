/*
 * Checks the square feed tab against the test backend. It waits for the first page and confirms
 * newest-first order with the author and description shown. It then triggers a refresh that brings
 * a just-published video to the top, and scrolls repeatedly to load further pages until the oldest
 * seed video is last. Adapter items are read by reflection to compare descriptions and to check
 * that no video id repeats across pages.
 */
package com.galledor.crazy.panda.community;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.square.model.SquareItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.TestData;
import stubs.server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SquareFeedTest extends FreshBus {

    @Test
    public void feedShowsNewestFirstRefreshesAndLoadsMore() throws Exception {
        // Twenty new videos by Bob, numbered 0 to 19; newest first, number 19 leads, and they make
        // up the whole first page.
        TestData.publish(AppRunner.backend(), Seed.BOB_PHONE, "", "Square filler", 20);
        MainActivity main = Screens.main();
        Screens.tab(main, 2);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_crazy_square);
        // Twenty rows means the first page arrived and nothing more was loaded yet.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(list) == 20));
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("Bob"));
        assertTrue(Screens.texts(Screens.row(list, 0)).contains("Square filler 19"));
        ScreenCheck.assertShown(main, R.id.tv_crazy_square_item_nickname, R.id.tv_crazy_square_item_description);

        // a swipe refresh brings a video published meanwhile to the top
        TestData.publish(AppRunner.backend(), Seed.ALICE_PHONE, "", "Fresh from Alice", 1);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.refresh_layout_crazy_squre);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        assertTrue(AppRunner.runUntil(10, () -> Screens.texts(Screens.row(list, 0)).contains("Fresh from Alice 0")));

        // scrolling to the end appends the next pages after the last index, down to the first seed video
        assertTrue(AppRunner.runUntil(20, () -> {
            // Stops once more than one page is shown and the last item is the seed's oldest video,
            // which proves later pages were appended after the existing rows.
            if (Screens.count(list) > 20 && "Along the river before work".equals(last(list).getDescription())) {
                return true;
            }
            // Each round scrolls far past the end to reach the last row and trigger the next page
            // request.
            list.scrollBy(0, 100000);
            return false;
        }));
        // A set of ids the same size as the list means refresh and paging added no duplicates.
        assertEquals(Screens.count(list), new java.util.HashSet<>(ids(list)).size());
    }

    private static SquareItem last(RecyclerView list) {
        Object o = ReflectionHelpers.<java.util.List<Object>>getField(list.getAdapter(), "items").get(Screens.count(list) - 1);
        // A non-SquareItem yields an empty item whose description matches nothing, so the poll
        // keeps going instead of throwing.
        return o instanceof SquareItem ? (SquareItem) o : new SquareItem();
    }

    private static java.util.List<String> ids(RecyclerView list) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        for (Object o : ReflectionHelpers.<java.util.List<Object>>getField(list.getAdapter(), "items")) {
            // Every item is cast, so any other row type in items would throw here.
            ids.add(((SquareItem) o).getVideoid());
        }
        return ids;
    }
}
