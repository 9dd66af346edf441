package com.galledor.crazy.panda.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.main.activity.MainActivity;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        AppRunner.backend();
    }

    private static Activity loginScreen() throws Exception {
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void phoneLoginShowsTheProfileOnMineAndSettingsLogoutClearsIt() throws Exception {
        ActivityController<MainActivity> main = Jobs.mainOnMineTab();
        TextView nickname = (TextView) Jobs.mine(main).getView().findViewById(R.id.tv_fragment_mine_nickname);
        assertEquals(Jobs.string(R.string.click_login), nickname.getText().toString());
        ScreenCheck.assertShown(main.get(), R.id.rl_account, R.id.iv_fragment_mine_avatar, R.id.tv_fragment_mine_nickname,
                R.id.tv_my_interest, R.id.tv_home_page, R.id.tv_setting, R.id.tv_feed_back, R.id.tv_version);

        final Activity login = Jobs.openFromMine(main, R.id.rl_account);
        assertTrue(login instanceof LoginActivity);
        ScreenCheck.assertShown(login, R.id.iv_back, R.id.et_phone_num, R.id.et_pwd, R.id.bt_login,
                R.id.tv_forget_pwd, R.id.tv_register, R.id.iv_qq, R.id.iv_we_chat, R.id.tv_protocol);
        type(login, R.id.et_phone_num, Seed.BOB_PHONE);
        type(login, R.id.et_pwd, Seed.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(Jobs.waitFor(60, () -> login.isFinishing()));
        main.resume();
        assertEquals("Bob", nickname.getText().toString());
        assertEquals(AppRunner.backend().uidOf(Seed.BOB_PHONE), CPApplication.getApp().getCurrentUID());
        assertTrue(SettingsPrefs.getLoginUserInfo().contains(Seed.BOB_PHONE));

        Activity setting = Jobs.openFromMine(main, R.id.tv_setting);
        assertTrue(setting instanceof SettingActivity);
        ScreenCheck.assertShown(setting, R.id.iv_back, R.id.switchLte, R.id.rl_cache, R.id.tv_account_setting, R.id.tv_rate, R.id.tv_exit);
        setting.findViewById(R.id.tv_exit).performClick();
        assertFalse(CPApplication.getApp().isLogin());
        assertTrue(setting.isFinishing());
        assertEquals("", SettingsPrefs.getLoginUserInfo());
        main.resume();
        assertEquals(Jobs.string(R.string.click_login), nickname.getText().toString());
    }

    @Test
    public void loginChecksThePhoneFirstAndShowsTheServersWrongPasswordAnswer() throws Exception {
        final Activity login = loginScreen();
        type(login, R.id.et_phone_num, "");
        type(login, R.id.et_pwd, Seed.PASSWORD);
        login.findViewById(R.id.bt_login).performClick();
        assertEquals(Jobs.string(R.string.please_input_phone_num), Jobs.toast());

        AppRunner.idle();
        type(login, R.id.et_phone_num, Seed.ALICE_PHONE);
        type(login, R.id.et_pwd, "wrong-password");
        login.findViewById(R.id.bt_login).performClick();
        assertTrue(Jobs.waitFor(60, () -> Jobs.string(R.string.phone_or_pwd_wrong).equals(Jobs.toast())));
        assertFalse(CPApplication.getApp().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void qqAndWeChatSignInReportTheStandInsRefusal() throws Exception {
        final Activity login = loginScreen();
        for (int button : new int[]{R.id.iv_qq, R.id.iv_we_chat}) {
            Jobs.clearToasts();
            login.findViewById(button).performClick();
            final Dialog progress = ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            assertTrue(Jobs.waitFor(60, () -> Jobs.string(R.string.login_failed).equals(Jobs.toast())));
            assertFalse(progress.isShowing());
        }
        assertFalse(CPApplication.getApp().isLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheServersPages() throws Exception {
        for (Class<?> screen : new Class<?>[]{LoginActivity.class, RegisterActivity.class}) {
            Activity a = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), screen));
            TextView protocol = (TextView) a.findViewById(R.id.tv_protocol);
            URLSpan[] links = ((Spanned) protocol.getText()).getSpans(0, protocol.getText().length(), URLSpan.class);
            assertEquals(2, links.length);
            String[] titles = {"User agreement", "Privacy policy"};
            for (int i = 0; i < 2; i++) {
                links[i].onClick(protocol);
                Intent view = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, view.getAction());
                Uri page = view.getData();
                assertEquals(a.getString(R.string.base_web_url) + (i == 0 ? "article/agreement" : "article/privacy"), page.toString());
                String html = Jobs.get(page.toString());
                assertNotNull(html);
                assertTrue(html.contains(titles[i]));
            }
        }
    }
}
