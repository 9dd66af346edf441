/*
 * Opens the camera settings screens from CameraActivity and checks two things: that values read
 * from the CameraServer fill them, and that changes made on them are written back. openSettings()
 * waits for the camera screen's 1080P label, taps the settings icon and returns the activity that
 * tap started; sub-screens are reached the same way with AppRunner.next. List settings are changed
 * through choose(), which drives the AlertDialog a row opens, and each change is then polled on
 * the server by setting name and mode. The last test starts the record time picker directly with
 * an intent and reads its result intent after finish().
 */
package com.galledor.crazy.panda.camera;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSONObject;
import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.camera.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest extends CameraRig.ExitsAfterEach {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Picks the item showing the given text in the list dialog the click opened. */
    private static void choose(Activity a, int row, CharSequence item) throws InterruptedException {
        // The click opens a list dialog; idling runs the pending work so that getLatestDialog()
        // returns that dialog.
        CameraRig.click(a.findViewById(row));
        AppRunner.idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        android.widget.ListView list = d.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Items are compared as strings, so a string resource, styled text or a literal such
            // as 60Hz all match the adapter's item.
            if (item.toString().equals(String.valueOf(list.getAdapter().getItem(i)))) {
                // Clicks by position, with no row view, and returns at the first match, so a
                // duplicated item resolves to the earliest one.
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when no item matches; the message names the item that was looked for.
        throw new AssertionError(item + " not offered");
    }

    private static CameraSettingActivity openSettings() throws Exception {
        final CameraActivity a = (CameraActivity) CameraRig.open(CameraActivity.class);
        // The 1080P label shows the camera's settings are loaded before the settings icon is
        // tapped.
        assertTrue(AppRunner.runUntil(10, () -> "1080P".equals(text(a, R.id.tv_camera_hd))));
        CameraRig.click(a.findViewById(R.id.iv_camera_setting));
        // Returns the activity started from the camera screen, cast to the settings screen.
        return (CameraSettingActivity) AppRunner.next(a);
    }

    @Test
    public void settingsChangesReachTheCameraAndTheScreenReadsItsValues() throws Exception {
        CameraServer camera = CameraRig.camera();
        CameraRig.bound();
        final CameraSettingActivity s = openSettings();
        // The serial and version come from the camera; the version is checked once the serial is
        // shown.
        assertTrue(AppRunner.runUntil(5, () -> "CPA1000001".equals(text(s, R.id.tv_sn_value))));
        assertEquals("V1.0.3", text(s, R.id.tv_version_value));
        assertTrue(AppRunner.runUntil(5, () -> s.getString(R.string.awb_auto).equals(text(s, R.id.tv_white_balance_value))));
        // Buzzer and language are checked together in a single poll.
        assertTrue(AppRunner.runUntil(5, () -> s.getString(R.string.buzzer_middle).equals(text(s, R.id.tv_buzzer_value))
                && s.getString(R.string.lan_english).equals(text(s, R.id.tv_language_value))));
        ScreenCheck.assertShown(s, R.id.iv_back, R.id.rl_mode, R.id.rl_resolution, R.id.rl_fps, R.id.rl_fov, R.id.chb_standard,
                R.id.switch_audio, R.id.rl_white_balance, R.id.rl_color_style, R.id.rl_iso, R.id.rl_ae, R.id.tv_wifi, R.id.switch_gps,
                R.id.tv_sensor, R.id.rl_buzzer, R.id.switch_gravity, R.id.rl_anti_flicker, R.id.rl_language, R.id.tv_format, R.id.tv_reset);

        // White balance is stored per mode, so it is read back from the image setting of
        // normal_video, under awb.
        choose(s, R.id.rl_white_balance, s.getString(R.string.awb_cloudy));
        assertTrue(AppRunner.runUntil(5, () -> "cloudy".equals(((JSONObject) camera.read("image", "mode", "normal_video")).getString("awb"))));
        choose(s, R.id.rl_buzzer, s.getString(R.string.buzzer_high));
        assertTrue(AppRunner.runUntil(5, () -> "high".equals(((JSONObject) camera.read("buzzer")).getString("buzzer"))));
        choose(s, R.id.rl_language, s.getString(R.string.lan_simple_chinese));
        assertTrue(AppRunner.runUntil(5, () -> "Simplified_Chinese".equals(((JSONObject) camera.read("language")).getString("language"))));
        // Anti-flicker is offered as literal text and stored per mode under value.
        choose(s, R.id.rl_anti_flicker, "60Hz");
        assertTrue(AppRunner.runUntil(5, () -> "60Hz".equals(((JSONObject) camera.read("anti_flicker", "mode", "normal_video")).getString("value"))));
        Switch gps = (Switch) s.findViewById(R.id.switch_gps);
        // GPS starts on, so the click turns it off.
        assertTrue(gps.isChecked());
        // The switch is marked pressed before the click, as a finger on it would leave it.
        gps.setPressed(true);
        CameraRig.click(gps);
        assertTrue(AppRunner.runUntil(5, () -> "off".equals(((JSONObject) camera.read("gps")).getString("gps"))));

        CameraRig.click(s.findViewById(R.id.tv_format));
        AppRunner.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After the confirm dialog's positive button, the camera's file list empties and a
        // format_success toast follows.
        assertTrue(AppRunner.runUntil(5, () -> camera.mediaPaths().isEmpty()));
        assertTrue(AppRunner.runUntil(5, () -> s.getString(R.string.format_success).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void cameraWifiTakesAPasswordOf8To12CharactersAndTheBand() throws Exception {
        CameraServer camera = CameraRig.camera();
        CameraRig.bound();
        final CameraSettingActivity s = openSettings();
        CameraRig.click(s.findViewById(R.id.tv_wifi));
        final CameraSettingWifiActivity w = (CameraSettingWifiActivity) AppRunner.next(s);
        // The camera's SSID and current password fill the screen before anything is edited.
        assertTrue(AppRunner.runUntil(5, () -> "CrazyPanda_000001".equals(text(w, R.id.tv_wifi_name))));
        EditText pass = (EditText) w.findViewById(R.id.edt_wifi_pass);
        assertEquals("12345678", pass.getText().toString());
        ScreenCheck.assertShown(w, R.id.iv_back, R.id.chb_wifi_frequency, R.id.edt_wifi_pass);

        // abcde is 5 characters, under the minimum of 8, so the save is refused with the
        // wifi_pass_format toast and the field is cleared.
        pass.setText("abcde");
        CameraRig.click(w.findViewById(R.id.btn_save));
        assertEquals(w.getString(R.string.wifi_pass_format), ShadowToast.getTextOfLatestToast());
        assertEquals("", pass.getText().toString());
        // Polls a condition that never holds, so the looper runs for the whole limit; any request
        // the refused save sent would arrive before the password is checked.
        AppRunner.runUntil(1, () -> false);
        assertEquals("12345678", camera.wifiPassword());

        CheckBox band = (CheckBox) w.findViewById(R.id.chb_wifi_frequency);
        // The band box starts checked; one click unchecks it, and the camera's wifi frequency
        // becomes 5GHz.
        assertTrue(band.isChecked());
        CameraRig.click(band);
        assertTrue(AppRunner.runUntil(5, () -> "5GHz".equals(((JSONObject) camera.read("wifi")).getString("frequency"))));

        // newpass123 is 10 characters, within 8 to 12, so this save goes through and the screen
        // finishes.
        pass.setText("newpass123");
        ScreenCheck.assertShown(w, R.id.btn_save);
        CameraRig.click(w.findViewById(R.id.btn_save));
        assertTrue(AppRunner.runUntil(5, () -> "newpass123".equals(camera.wifiPassword())));
        assertTrue(AppRunner.runUntil(5, w::isFinishing));
    }

    @Test
    public void sensorsShowTheCameraReadings() throws Exception {
        CameraServer camera = CameraRig.camera();
        // Per the assertions below, the three values come back as tv_acceleration 2, tv_compass
        // 270 and tv_height 1520.
        camera.setSensors(2, 270, 1520);
        CameraRig.bound();
        final CameraSettingActivity s = openSettings();
        CameraRig.click(s.findViewById(R.id.tv_sensor));
        final Activity sensors = AppRunner.next(s);
        // Height is waited for first; then compass and acceleration are compared together as one
        // list.
        assertTrue(AppRunner.runUntil(5, () -> "1520".equals(text(sensors, R.id.tv_height))));
        assertEquals(Arrays.asList("270", "2"), Arrays.asList(text(sensors, R.id.tv_compass), text(sensors, R.id.tv_acceleration)));
        ScreenCheck.assertShown(sensors, R.id.iv_back);
    }

    @Test
    public void theRecordTimePickerMovesOffZeroHoursZeroMinutesAndReturnsWhatItShows() throws Exception {
        CameraRig.camera();
        CameraRig.bound();
        // Starts the picker directly at 1 hour 0 minutes, given as wheel indexes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraSettingTimeActivity.class)
                .putExtra("HOUR_INDEX", 1).putExtra("MINUTE_INDEX", 0);
        final CameraSettingTimeActivity p = (CameraSettingTimeActivity) AppRunner.start(intent);
        // 1 hour 0 minutes; a tap on the row above the current hour picks 0 hours, and as 00:00 is
        // not allowed the minute wheel moves to 1
        View hour = p.findViewById(R.id.picker_hour);
        assertTrue(hour.getHeight() > 0);
        // The tap point is h/2 - h/5, that is 30% down the wheel: 150 px on a 500 px wheel, in the
        // row above the centre.
        float y = hour.getHeight() / 2f - hour.getHeight() / 5f;
        hour.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, hour.getWidth() / 2f, y, 0));
        hour.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, hour.getWidth() / 2f, y, 0));
        // Asserted right away, with no wait, so the minute correction must be done by the time the
        // tap is handled.
        assertEquals(1, ((WheelPicker) p.findViewById(R.id.picker_minute)).getCurrentItemPosition());

        // The result intent is read through the activity's shadow after finish(); the -1 defaults
        // would reveal a missing extra.
        p.finish();
        Intent result = shadowOf(p).getResultIntent();
        assertEquals(0, result.getIntExtra("HOUR_INDEX", -1));
        assertEquals(1, result.getIntExtra("MINUTE_INDEX", -1));
    }
}
