/*
 * Checks the interest picker end to end against the test backend: each test opens the picker from
 * the main screen, waits for its section list, ticks options by their visible text and saves.
 * Signed out, the choice is kept on the device as a comma-joined id string. Signed in, it goes to
 * the server and the saved ids are cached locally. Logging in uploads a device choice when the
 * server has none, and a cap of thirty selections is enforced.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.interest.MyInterestActivity;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.main.fragment.FragmentMine;
import com.galledor.crazy.panda.util.InterestUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubs.server.BackendServer;
import stubs.server.Seed;
import stubs.server.TestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterestsTest extends FreshBus {

    /** The picker as the tab or menu started it, once its sections are listed. */
    private static Activity picker(Activity from) throws Exception {
        // getNextStartedActivity returns the intent the caller's click just fired and removes it
        // from the queue, so this must run right after the tab or menu click and only once per
        // start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MyInterestActivity.class.getName(), intent.getComponent().getClassName());
        final Activity picker = AppRunner.start(intent);
        final RecyclerView sections = (RecyclerView) picker.findViewById(R.id.recyclerview_interest);
        // The adapter fills asynchronously from the backend; at least three sections means the
        // seeded sections arrived, and a test that adds a category waits for the extra one itself.
        assertTrue(AppRunner.runUntil(10, () -> Screens.count(sections) >= 3));
        return picker;
    }

    private static View section(Activity picker, int position) {
        // Each call lays the list out again and returns the bound row, so a section is fetched
        // fresh after every click rather than reused; it is null for a position that is not bound.
        return Screens.row((RecyclerView) picker.findViewById(R.id.recyclerview_interest), position);
    }

    @Test
    public void signedOutChoiceFromTheCinemaTabIsKeptOnTheDevice() throws Exception {
        MainActivity main = Screens.main();
        // With no choice stored yet, tab index 3 launches the picker instead of switching tabs,
        // which picker() asserts.
        Screens.tab(main, 3);
        Activity picker = picker(main);
        ScreenCheck.assertShown(picker, R.id.iv_select_all);
        View save = picker.findViewById(R.id.tv_headerbar_right);
        // Save stays disabled until at least one option is ticked.
        assertFalse(save.isClickable());
        Screens.clickText(section(picker, 0), "Tennis");
        Screens.clickText(section(picker, 2), "Yoga");
        assertTrue(save.isClickable());
        save.performClick();
        // The signed-out save finishes at once with no server round trip, so no polling is needed
        // here, unlike the signed-in case.
        assertTrue(picker.isFinishing());
        // The two picks are kept on the device as one comma-joined id string.
        assertEquals("103,302", InterestUtils.getLocalInterestIds());

        // chosen: the tab now opens the cinema pages
        Screens.tab(main, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        // With a stored choice the tap starts nothing: either no intent was queued or it carries
        // no component.
        assertTrue(next == null || next.getComponent() == null);
        assertEquals("Cinema", ((android.support.v4.app.FragmentTabHost) main.findViewById(android.R.id.tabhost)).getCurrentTabTag());
    }

    @Test
    public void signedInChoiceFromMineIsSavedOnTheServer() throws Exception {
        BackendServer server = AppRunner.backend();
        // The server starts with one saved interest so the picker can be checked to pre-select it.
        TestData.setInterests(server, Seed.BOB_PHONE, "102");
        MainActivity main = Screens.main();
        AppRunner.login(Seed.BOB_PHONE, Seed.PASSWORD);
        Screens.tab(main, 4);
        // Signed in, the picker is reached from the entry on tab index 4 rather than from the
        // cinema tab.
        main.findViewById(R.id.tv_my_interest).performClick();
        Activity picker = picker(main);
        // An option is drawn as selected on the parent of its text view; the interest already
        // saved on the server shows as chosen.
        assertTrue(Screens.find(section(picker, 0), "Basketball").getParent() instanceof View
                && ((View) Screens.find(section(picker, 0), "Basketball").getParent()).isSelected());
        // Clicking a selected option toggles it off, so the final choice is Surfing alone.
        Screens.clickText(section(picker, 0), "Basketball");
        Screens.clickText(section(picker, 1), "Surfing");
        picker.findViewById(R.id.tv_headerbar_right).performClick();
        // A signed-in save waits for the server call, so finishing is polled rather than asserted
        // at once.
        assertTrue(AppRunner.runUntil(10, picker::isFinishing));
        assertEquals(Arrays.asList("203"), TestData.interests(server, Seed.BOB_PHONE));
        // After the server accepts the choice, the same ids are cached on the device.
        assertEquals("203", InterestUtils.getServerInterestIds());
    }

    @Test
    public void loggingInPushesTheDeviceChoiceWhenTheServerHasNone() throws Exception {
        BackendServer server = AppRunner.backend();
        // An empty server list is what makes login push the device choice up.
        TestData.setInterests(server, Seed.BOB_PHONE, "");
        // chosen on this device before logging in
        MainActivity main = Screens.main();
        Screens.tab(main, 3);
        Activity picker = picker(main);
        Screens.clickText(section(picker, 1), "Cycling");
        picker.findViewById(R.id.tv_headerbar_right).performClick();

        AppRunner.login(Seed.BOB_PHONE, Seed.PASSWORD);
        // Login uploads the device choice asynchronously, so both the server record and the local
        // server cache are polled.
        assertTrue(AppRunner.runUntil(10, () -> TestData.interests(server, Seed.BOB_PHONE).equals(Arrays.asList("201"))));
        assertTrue(AppRunner.runUntil(10, () -> "201".equals(InterestUtils.getServerInterestIds())));
    }

    @Test
    public void atMostThirtyInterests() throws Exception {
        // Adds a fourth section with 30 options, enough to reach the cap on its own.
        TestData.addCategory(AppRunner.backend(), "9", "Extreme", 30);
        MainActivity main = Screens.main();
        Screens.tab(main, 3);
        Activity picker = picker(main);
        assertTrue(AppRunner.runUntil(10, () -> Screens.count((RecyclerView) picker.findViewById(R.id.recyclerview_interest)) == 4));
        // Select-all on the new section ticks all 30, reaching the limit.
        section(picker, 3).findViewById(R.id.iv_select_all).performClick();
        Screens.clickText(section(picker, 0), "Football");
        // A 31st pick is refused with a toast formatted with the limit.
        assertEquals(picker.getString(R.string.interest_exceeded, 30), Screens.toast());
        assertTrue(Screens.toast().contains("30"));
        // The refused option stays unselected.
        assertFalse(((View) Screens.find(section(picker, 0), "Football").getParent()).isSelected());
        picker.findViewById(R.id.tv_headerbar_right).performClick();
        // Exactly 30 ids are saved: splitting the comma-joined string gives 30 parts.
        assertEquals(30, InterestUtils.getLocalInterestIds().split(",").length);
    }
}
