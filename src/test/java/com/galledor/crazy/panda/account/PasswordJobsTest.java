package com.galledor.crazy.panda.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.SettingsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reset password (logged out), and the account settings reached from Settings: change password, change phone. */
@RunWith(RobolectricTestRunner.class)
public class PasswordJobsTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        backend = AppRunner.backend();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Settings as the Mine tab opens it, then its account row. */
    private static ActivityController<AccountSettingActivity> accountSettings() throws Exception {
        Activity setting = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        assertEquals(android.view.View.VISIBLE, setting.findViewById(R.id.tv_account_setting).getVisibility());
        setting.findViewById(R.id.tv_account_setting).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(setting).getNextStartedActivity();
        assertEquals(AccountSettingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AccountSettingActivity.class, next).setup();
    }

    private static Activity open(ActivityController<AccountSettingActivity> account, int row) throws Exception {
        account.get().findViewById(row).performClick();
        account.pause();
        return AppRunner.next(account.get());
    }

    @Test
    public void resetPasswordWithTheSmsCodeThenLogsIn() throws Exception {
        String phone = Jobs.registerOnServer("oldpass1");
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.tv_forget_pwd).performClick();
        final Activity reset = AppRunner.next(login);
        assertTrue(reset instanceof ResetPwdActivity);
        ScreenCheck.assertShown(reset, R.id.iv_back, R.id.et_phone_num, R.id.et_identify_code, R.id.tv_request_identify_code,
                R.id.et_pwd, R.id.bt_commit);
        type(reset, R.id.et_phone_num, phone);
        RegisterJobsTest.requestCode(reset);
        assertEquals(Jobs.string(R.string.request_vcode_success), Jobs.toast());
        type(reset, R.id.et_identify_code, backend.lastVcode(phone));
        type(reset, R.id.et_pwd, "newpass2");
        reset.findViewById(R.id.bt_commit).performClick();
        assertTrue(Jobs.waitFor(60, () -> CPApplication.getApp().isLogin() && reset.isFinishing()));
        assertEquals(phone, CPApplication.getApp().getLoginUserInfo().getPhone());
        assertEquals(0, Jobs.serverLoginCode(phone, "newpass2"));
        assertEquals(20011, Jobs.serverLoginCode(phone, "oldpass1"));
    }

    @Test
    public void changePasswordFromAccountSettings() throws Exception {
        String phone = Jobs.registerOnServer("oldpass1");
        Jobs.login(phone, "oldpass1");
        final Activity modify = open(accountSettings(), R.id.layout_pwd);
        assertTrue(modify instanceof ModifyPwdActivity);
        ScreenCheck.assertShown(modify, R.id.tv_headerbar_left, R.id.tv_phone_num, R.id.et_identify_code,
                R.id.tv_request_identify_code, R.id.et_pwd, R.id.bt_commit);
        assertEquals(phone, ((TextView) modify.findViewById(R.id.tv_phone_num)).getText().toString());
        RegisterJobsTest.requestCode(modify);
        assertEquals(Jobs.string(R.string.request_vcode_success), Jobs.toast());
        type(modify, R.id.et_identify_code, backend.lastVcode(phone));
        type(modify, R.id.et_pwd, "newpass2");
        modify.findViewById(R.id.bt_commit).performClick();
        assertTrue(Jobs.waitFor(60, () -> modify.isFinishing()));
        assertEquals(Jobs.string(R.string.modify_pwd_success), Jobs.toast());
        assertEquals(0, Jobs.serverLoginCode(phone, "newpass2"));
    }

    @Test
    public void changePhoneNumberFromAccountSettings() throws Exception {
        String phone = Jobs.registerOnServer("oldpass1");
        Jobs.login(phone, "oldpass1");
        String uid = CPApplication.getApp().getCurrentUID();
        ActivityController<AccountSettingActivity> account = accountSettings();
        TextView shown = (TextView) account.get().findViewById(R.id.tv_phone_num);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), shown.getText().toString());
        ScreenCheck.assertShown(account.get(), R.id.tv_headerbar_left, R.id.layout_phone_num, R.id.layout_pwd);

        final Activity modify = open(account, R.id.layout_phone_num);
        assertTrue(modify instanceof ModifyPhoneNOActivity);
        ScreenCheck.assertShown(modify, R.id.tv_headerbar_left, R.id.tv_phone_no, R.id.et_phone_num,
                R.id.et_identify_code, R.id.tv_request_identify_code, R.id.bt_commit);
        String newPhone = Jobs.freshPhone();
        type(modify, R.id.et_phone_num, newPhone);
        RegisterJobsTest.requestCode(modify);
        assertEquals(Jobs.string(R.string.request_vcode_success), Jobs.toast());
        type(modify, R.id.et_identify_code, backend.lastVcode(newPhone));
        modify.findViewById(R.id.bt_commit).performClick();
        assertTrue(Jobs.waitFor(60, () -> modify.isFinishing()));
        assertEquals(Jobs.string(R.string.modify_phone_success), Jobs.toast());
        assertEquals(uid, backend.uidOf(newPhone));
        assertNull(backend.uidOf(phone));
        assertEquals(newPhone, CPApplication.getApp().getLoginUserInfo().getPhone());
        assertTrue(SettingsPrefs.getLoginUserInfo().contains(newPhone));
        account.resume();
        assertEquals(newPhone.substring(0, 3) + "****" + newPhone.substring(7), shown.getText().toString());
    }
}
