/*
 * Drives the register screen end to end against the stub backend. Each test reaches the screen
 * through the login screen's register link, fills fields with type and asks for an SMS code
 * through requestCode. The success path reads the code the backend issued and checks that the user
 * ends up logged in under the server's uid. The failure path walks through an empty phone, an
 * existing number, a zero code quota and a wrong code, reading each outcome from the latest toast.
 */
package com.galledor.crazy.panda.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.common.application.CPApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubs.server.BackendServer;
import stubs.server.Seed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    private BackendServer backend;

    @Before
    public void startServer() throws Exception {
        Jobs.enableClicks();
        // Kept for the checks made on the backend side: issued codes, uids and the code quota.
        backend = AppRunner.backend();
    }

    /** The register screen as the login screen's "register" link opens it. */
    private static Activity registerScreen() throws Exception {
        Activity login = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.tv_register).performClick();
        // AppRunner.next returns the activity the login screen started, which must be the register
        // screen.
        Activity register = AppRunner.next(login);
        assertTrue(register instanceof RegisterActivity);
        return register;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void requestCode(Activity a) throws Exception {
        // Idles first so that earlier work has finished and cannot post a stale toast after the
        // clear. The caller then reads the toast from this click through Jobs.toast().
        AppRunner.idle();
        Jobs.clearToasts();
        a.findViewById(R.id.tv_request_identify_code).performClick();
        assertTrue(Jobs.waitFor(60, () -> Jobs.toast() != null));
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() throws Exception {
        final Activity register = registerScreen();
        ScreenCheck.assertShown(register, R.id.iv_back, R.id.et_phone_num, R.id.et_identify_code, R.id.tv_request_identify_code,
                R.id.et_pwd, R.id.bt_register, R.id.tv_login, R.id.tv_protocol);
        String phone = Jobs.freshPhone();
        type(register, R.id.et_phone_num, phone);
        requestCode(register);
        assertEquals(Jobs.string(R.string.request_vcode_success), Jobs.toast());
        TextView request = (TextView) register.findViewById(R.id.tv_request_identify_code);
        assertFalse(request.isEnabled());
        // Right after the request the button is disabled and shows 59. Advancing the main looper's
        // clock by 60 seconds lets the countdown run out and brings back the plain label.
        assertEquals(Jobs.string(R.string.re_request_identify_code, 59), request.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(request.isEnabled());
        assertEquals(Jobs.string(R.string.request_identify_code), request.getText().toString());

        // The code comes from the backend's record for this phone, standing in for reading the
        // SMS.
        type(register, R.id.et_identify_code, backend.lastVcode(phone));
        type(register, R.id.et_pwd, "secret99");
        register.findViewById(R.id.bt_register).performClick();
        assertTrue(Jobs.waitFor(60, () -> CPApplication.getApp().isLogin()));
        assertEquals(phone, CPApplication.getApp().getLoginUserInfo().getPhone());
        assertEquals(backend.uidOf(phone), CPApplication.getApp().getCurrentUID());
        assertTrue(register.isFinishing());
        // The chosen password must also work in a login check made directly against the server.
        assertEquals(0, Jobs.serverLoginCode(phone, "secret99"));
    }

    @Test
    public void registerChecksThePhoneAndRefusesATakenNumberTheQuotaAndAWrongCode() throws Exception {
        final Activity register = registerScreen();
        type(register, R.id.et_phone_num, "");
        // Clicked directly rather than through requestCode, and the toast is read without waiting,
        // because the empty-phone message is expected at once.
        register.findViewById(R.id.tv_request_identify_code).performClick();
        assertEquals(Jobs.string(R.string.please_input_phone_num), Jobs.toast());

        type(register, R.id.et_phone_num, Seed.ALICE_PHONE);
        requestCode(register);
        assertEquals(Jobs.string(R.string.phone_already_exist), Jobs.toast());
        // A refused number leaves the button enabled, so no countdown has started.
        assertTrue(register.findViewById(R.id.tv_request_identify_code).isEnabled());

        String phone = Jobs.freshPhone();
        type(register, R.id.et_phone_num, phone);
        // A zero quota makes the backend refuse the request. The finally block sets it back to 5
        // even if the assertion throws, so the next request gets a code.
        backend.setVcodeQuota(0);
        try {
            requestCode(register);
            assertEquals(Jobs.string(R.string.request_vcode_exceeded), Jobs.toast());
        } finally {
            backend.setVcodeQuota(5);
        }
        requestCode(register);
        String code = backend.lastVcode(phone);
        // Builds a code that always differs from the real one: the first digit moves to the end
        // and goes up by one, with 9 wrapping to 0, so "123456" becomes "234562".
        type(register, R.id.et_identify_code, code.substring(1) + (code.charAt(0) == '9' ? '0' : (char) (code.charAt(0) + 1)));
        type(register, R.id.et_pwd, "secret99");
        Jobs.clearToasts();
        register.findViewById(R.id.bt_register).performClick();
        assertTrue(Jobs.waitFor(60, () -> Jobs.toast() != null));
        // This is the message the test expects for a wrong code.
        assertEquals(Jobs.string(R.string.please_input_correct_pwd), Jobs.toast());
        assertFalse(CPApplication.getApp().isLogin());
        // A null uid on the backend means no account was created.
        assertNull(backend.uidOf(phone));
    }
}
