/*
 * Starts 21 lives, opens the square tab and follows the live entry into the list, whose first page
 * holds 20 lives, newest first. A refresh is triggered by calling the SwipeRefreshLayout's
 * listener through reflection, after which a live started in the meantime heads the list.
 * Scrolling past the end loads the rest, and the number of distinct ids must equal everything on
 * air. Tapping the top cover then opens that live as a viewer.
 */
package com.galledor.crazy.panda.live;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.live.model.LiveItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import stubs.server.BackendServer;
import stubs.server.Lives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The list of lives on air, from the square: first page, refresh, load more, open one. */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {
    private BackendServer backend;
    private Lives lives;

    @Before
    public void setUp() throws Exception {
        backend = AppRunner.backend();
        lives = backend.lives();
        // 21 lives are one more than a page of 20, so loading more has something to fetch.
        for (int i = 0; i < 21; i++) lives.startLive(backend.uidOf(lives.addUser("Rider " + i)), "Ride " + i);
    }

    @Test
    public void listFromTheSquare() throws Exception {
        Activity main = LiveEnv.main();
        LiveEnv.tab(main, 2);
        View entry = main.findViewById(R.id.rl_live_entry);
        TextView label = (TextView) main.findViewById(R.id.tv_live_entry);
        // onAir is read before the late live starts, so it leaves that live out; the later checks
        // add one for it.
        int onAir = lives.onAir();
        // The label is formatted with the on-air count and compared with contentEquals, which
        // works whatever CharSequence type the TextView holds.
        assertTrue(AppRunner.runUntil(10, () -> main.getString(R.string.str_live_entry_label, onAir).contentEquals(label.getText())));
        assertEquals(View.VISIBLE, entry.getVisibility());
        ScreenCheck.assertShown(main, R.id.rl_live_entry);

        entry.performClick();
        LiveListActivity list = (LiveListActivity) AppRunner.next(main);
        // Showing 20 items when 21 are on air means the first page stops at 20.
        assertTrue(AppRunner.runUntil(10, () -> list.items.size() == 20));
        assertEquals("Ride 20", ((LiveItem) list.items.get(0)).getTitle()); // newest first
        ScreenCheck.assertShown(list, R.id.tv_headerbar_left, R.id.tv_live_list_item_description);

        // swipe to refresh: a live that started meanwhile comes first
        String late = lives.startLive(backend.uidOf(lives.addUser("Late")), "Late start");
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.findViewById(R.id.refresh_layout_live_list);
        // mListener is private in SwipeRefreshLayout, so reflection is used to run the app's
        // refresh without simulating a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertTrue(AppRunner.runUntil(10, () -> late.equals(((LiveItem) list.items.get(0)).getLiveid())));
        // The size is still 20 after the refresh, so the refresh reloads the first page and does
        // not append to it.
        assertEquals(20, list.items.size());

        // scrolling to the end loads the rest after the last index
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.rv_live_list);
        // A scroll far longer than the content reaches the last item and triggers loading more.
        rv.scrollBy(0, 100000);
        AppRunner.idle();
        // The wait also needs loading to be false, so the checks run only after the next page is
        // in.
        assertTrue(AppRunner.runUntil(10, () -> list.items.size() == onAir + 1 && !list.loading));
        Set<String> ids = new HashSet<>();
        for (Object o : list.items) ids.add(((LiveItem) o).getLiveid());
        // A set of ids proves that no live appears twice after a refresh followed by loading more.
        assertEquals(onAir + 1, ids.size());

        // tapping a cover opens that live as a viewer
        rv.scrollToPosition(0);
        AppRunner.idle();
        // The view holder at position 0 exists only after scrolling back and idling, which lays
        // the row out.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_live_list_item_cover).performClick();
        Intent open = LiveEnv.started(list, LiveActivity.class);
        assertEquals(late, open.getStringExtra("live_id"));
        // Because the default here is true, the check passes only if the extra is present and
        // false.
        assertFalse(open.getBooleanExtra("live_anchor_is_me", true));
    }
}
