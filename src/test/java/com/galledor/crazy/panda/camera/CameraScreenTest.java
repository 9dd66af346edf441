/*
 * Drives CameraActivity under Robolectric against a CameraServer taken from CameraRig, and checks
 * both what the screen shows and what reaches the camera. Each test gets the server from
 * CameraRig.camera() and may set its state, such as battery or mode, before CameraRig.bound() and
 * CameraRig.open(). It then waits for the 1080P label or the expected mode, the sign that the
 * camera's settings have reached the screen, before acting. Taps go to tab views and to views
 * found by id. Results are read from the screen and from the server's settings, files and logged
 * requests.
 */
package com.galledor.crazy.panda.camera;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.alibaba.fastjson.JSONObject;
import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.thirdlib.aigestudio.wheelpicker.WheelPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.camera.CameraServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest extends CameraRig.ExitsAfterEach {

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not a TextView.
     */
    private static String text(CameraActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Uses window coordinates, so rectangles of views in different parents can be compared
     * directly.
     */
    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Reads the camera's record setting for timelapse_video mode. record_duration is in seconds:
     * 3600 is 1 hour 0 minutes, and 120 is 0 hours 2 minutes.
     */
    private static int recordDuration(CameraServer camera) {
        return ((JSONObject) camera.read("record", "mode", "timelapse_video")).getIntValue("record_duration");
    }

    /** A drag on the wheel by whole rows (a row is twice its 16sp text), down for a positive count. */
    private static void drag(View wheel, int rows) {
        // Row height in pixels is 16 sp converted by the display metrics, then doubled. At one
        // pixel per sp a row is 32 px.
        int row = (int) (android.util.TypedValue.applyDimension(android.util.TypedValue.COMPLEX_UNIT_SP, 16,
                wheel.getResources().getDisplayMetrics()) * 2);
        // The finger starts at the wheel's centre and ends rows times row lower. With rows = -2
        // and 32 px rows, it ends 64 px above the centre.
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f, to = y + rows * row;
        // Down, move and up come at event times 0, 5 and 10 ms. The up lands where the move ended,
        // so the release adds no further movement.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 5, android.view.MotionEvent.ACTION_MOVE, x, to, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, x, to, 0));
    }

    @Test
    public void theCameraScreenShowsModeBatteryCardLastFileAndPreview() throws Exception {
        CameraServer camera = CameraRig.camera();
        // The first argument, 42, is the level the screen must later show as 42%.
        camera.setBattery(42, -1, true);
        CameraRig.bound();
        final CameraActivity a = (CameraActivity) CameraRig.open(CameraActivity.class);

        // The resolution label is waited for first, and the other labels are checked only after it
        // appears.
        assertTrue(AppRunner.runUntil(10, () -> "1080P".equals(text(a, R.id.tv_camera_hd))));
        assertEquals("30fps", text(a, R.id.tv_camera_fps));
        assertEquals(a.getString(R.string.wide), text(a, R.id.tv_camera_fov));
        assertEquals("normal_video", a.getCurrentMode());
        assertTrue(AppRunner.runUntil(5, () -> "42%".equals(text(a, R.id.tv_power_value))));
        // the card: remaining recording time, no "no card" cover
        assertTrue(AppRunner.runUntil(5, () -> text(a, R.id.tv_remain).matches("\\d\\d:\\d\\d:\\d\\d")));
        assertEquals(View.GONE, a.findViewById(R.id.error).getVisibility());
        ScreenCheck.assertShown(a, R.id.iv_back, R.id.iv_camera_setting,
                R.id.iv_album_thumb, R.id.iv_tab_shotmode, R.id.iv_shot, R.id.iv_tab_pic_mode, R.id.iv_tab_vidmode);
        // the newest file's thumbnail, and the preview on the camera's stream
        assertTrue(camera.requests().toString(), AppRunner.runUntil(5, () -> camera.requests().contains("GET api/thumb?path=/" + camera.mediaPaths().get(0))));
        // CameraRig.showSurfaces is called on the preview view before the spinner is expected to
        // hide and playback to start.
        CameraRig.showSurfaces(a.findViewById(R.id.rtsp_player_view_preview));
        assertTrue(AppRunner.runUntil(5, () -> a.findViewById(R.id.pb_loading).getVisibility() == View.GONE));
        assertTrue(a.mRtspPlayerView.isPlaying());

        // the card taken out: "no card", and the cover lies over the shooting controls
        camera.setCard(false);
        // The remaining-time label shows the no_sd string in place of a time.
        assertTrue(AppRunner.runUntil(5, () -> a.getString(R.string.no_sd).equals(text(a, R.id.tv_remain))));
        ScreenCheck.assertShown(a, R.id.error, R.id.tv_remain);
        // Both rectangles are in window coordinates, so contains() checks that the cover lies
        // fully over the shot button.
        Rect cover = place(a.findViewById(R.id.error)), shot = place(a.findViewById(R.id.iv_shot));
        assertTrue(cover + " over " + shot, cover.contains(shot));
    }

    @Test
    public void switchingToPhotoAndShootingAddsAPictureThatBecomesTheThumbnail() throws Exception {
        CameraServer camera = CameraRig.camera();
        CameraRig.bound();
        final CameraActivity a = (CameraActivity) CameraRig.open(CameraActivity.class);
        assertTrue(AppRunner.runUntil(10, () -> "1080P".equals(text(a, R.id.tv_camera_hd))));

        // Tab 1 opens the mode picker, which must show the video mode rows before a photo mode is
        // picked.
        CameraRig.click(a.mTabHost.getTabWidget().getChildTabViewAt(1));
        AppRunner.idle();
        ScreenCheck.assertShown(a, R.id.tabs, R.id.tv_normal_video, R.id.tv_loop_video);
        CameraRig.click(a.findViewById(R.id.tv_normal_photo));
        // Both the 12M label and normal_photo on the camera confirm the switch.
        assertTrue(AppRunner.runUntil(10, () -> "12M".equals(text(a, R.id.tv_camera_hd))));
        assertEquals("normal_photo", camera.mode());

        // The count is taken before the shot, so the new file is found by the size growing by one;
        // the newest file sits at index 0.
        int files = camera.mediaPaths().size();
        // Tab 2 is the shot button; in photo mode one click adds one picture.
        CameraRig.click(a.mTabHost.getTabWidget().getChildTabViewAt(2));
        assertTrue(AppRunner.runUntil(5, () -> camera.mediaPaths().size() == files + 1));
        String shot = camera.mediaPaths().get(0);
        assertTrue(shot.endsWith(".jpg"));
        // The new .jpg must then be requested as a thumbnail, just as the newest file was when the
        // screen opened.
        assertTrue(AppRunner.runUntil(5, () -> camera.requests().contains("GET api/thumb?path=/" + shot)));
    }

    @Test
    public void recordingStartsAndStopsFromTheShotButton() throws Exception {
        CameraServer camera = CameraRig.camera();
        CameraRig.bound();
        final CameraActivity a = (CameraActivity) CameraRig.open(CameraActivity.class);
        assertTrue(AppRunner.runUntil(10, () -> "1080P".equals(text(a, R.id.tv_camera_hd))));
        int files = camera.mediaPaths().size();

        // The same tab view both starts and stops the recording.
        View shot = a.mTabHost.getTabWidget().getChildTabViewAt(2);
        CameraRig.click(shot);
        // shotInProgress turns true once recording starts, and tab 0 is hidden with INVISIBLE
        // while it runs.
        assertTrue(AppRunner.runUntil(5, () -> a.shotInProgress));
        assertTrue(camera.recording());
        assertEquals(View.INVISIBLE, a.mTabHost.getTabWidget().getChildTabViewAt(0).getVisibility());

        // Keeps the recording running for over a second of real time before the stop click.
        Thread.sleep(1200);
        CameraRig.click(shot);
        assertTrue(AppRunner.runUntil(5, () -> !a.shotInProgress));
        assertTrue(!camera.recording());
        // Stopping leaves exactly one new file, an .mp4, at the head of the list.
        assertEquals(files + 1, camera.mediaPaths().size());
        assertTrue(camera.mediaPaths().get(0).endsWith(".mp4"));
    }

    @Test
    public void theVideoSettingsTabSetsTheResolutionPickedOnItsWheel() throws Exception {
        CameraRig.camera();
        CameraRig.bound();
        final CameraActivity a = (CameraActivity) CameraRig.open(CameraActivity.class);
        assertTrue(AppRunner.runUntil(10, () -> "1080P".equals(text(a, R.id.tv_camera_hd))));

        // Tab 4 opens the settings panel; in normal video mode its first wheel is the resolution.
        CameraRig.click(a.mTabHost.getTabWidget().getChildTabViewAt(4));
        AppRunner.idle();
        ScreenCheck.assertShown(a, R.id.tv_first, R.id.tv_second, R.id.tv_third);
        assertEquals(a.getString(R.string.resolution), text(a, R.id.tv_first));
        // a tap on the row under the current one (1080P) picks the next resolution
        View wheel = a.findViewById(R.id.picker_First);
        // A height of zero would put the tap at y = 0, so the wheel must already be laid out.
        assertTrue(wheel.getHeight() > 0);
        // The tap point is h/2 + h/5, that is 70% down the wheel: 350 px on a 500 px wheel, in the
        // row below the centred 1080P.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 5f;
        // Only down and up are sent, with no move in between, so the wheel receives a tap rather
        // than a drag.
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        assertTrue(AppRunner.runUntil(10, () -> "720P".equals(text(a, R.id.tv_camera_hd))));
    }

    @Test
    public void theTimelapseDurationMovedTo0Hours0MinutesSendsOneMinute() throws Exception {
        CameraServer camera = CameraRig.camera();
        // The camera is set to timelapse_video before the screen opens, so the settings tab shows
        // the hour and minute wheels.
        camera.pressModeButton("timelapse_video");
        CameraRig.bound();
        final CameraActivity a = (CameraActivity) CameraRig.open(CameraActivity.class);
        assertTrue(AppRunner.runUntil(10, () -> "timelapse_video".equals(a.getCurrentMode())));

        CameraRig.click(a.mTabHost.getTabWidget().getChildTabViewAt(4));
        AppRunner.idle();
        // the camera's 3600 s: 1 hour, 0 minutes
        final WheelPicker hour = (WheelPicker) a.findViewById(R.id.picker_First);
        final WheelPicker minute = (WheelPicker) a.findViewById(R.id.picker_second);
        // Waits for the wheels to reflect 3600 s, hour index 1 and minute index 0, before any
        // drag.
        assertTrue(AppRunner.runUntil(5, () -> hour.getCurrentItemPosition() == 1 && minute.getCurrentItemPosition() == 0));
        // Dragging the minute wheel up two rows moves it to 2 minutes: 3600 + 120 = 3720 s.
        drag(minute, -2);
        assertTrue(AppRunner.runUntil(5, () -> recordDuration(camera) == 3720));
        // Dragging the hour wheel down one row moves it from 1 to 0 hours, leaving 0 h 2 min,
        // which is 120 s.
        drag(hour, 1);
        assertTrue(AppRunner.runUntil(5, () -> recordDuration(camera) == 120));
        // 0 hours 0 minutes is not allowed: the minute wheel moves to 1, and 1 minute is sent
        drag(minute, 2);
        assertTrue(AppRunner.runUntil(5, () -> minute.getCurrentItemPosition() == 1));
        assertTrue(AppRunner.runUntil(5, () -> recordDuration(camera) == 60));
    }
}
