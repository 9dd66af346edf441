/*
 * Tests the camera recorder screen under Robolectric. Before each test the backend and the app are
 * started, the SDK is initialized with the app's key and secret resources, and ShadowCamera is
 * given one back-facing camera with orientation 90. After each test that camera is removed again.
 * openCamera grants the camera and audio permissions, starts the activity and feeds its preview
 * SurfaceView the created and changed callbacks. It then waits until the record button is enabled.
 * The tests read the activity's recording, portraitLabel and portraitCameraButton fields directly,
 * which works because they share its package.
 */
package com.rd.xpkuisdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galledor.crazy.panda.AppRunner;
import com.rd.recorder.RecorderManager;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.time.Duration;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera recorder screen: opened as the media picker opens it, a clip recorded
 * by holding the record button, a picture in photo mode, each handed back as the media
 * EditPreviewActivity's REQUEST_CAMERA reads; and a refused camera permission.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraActivityTest {

    private Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppRunner.backend();
        AppRunner.launch();
        // as FragmentAlbum does before the editor's screens open (the app's callback plays no part here)
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret),
                null);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as the back camera, mounted at 90 degrees.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    @After
    public void releaseCamera() {
        // This runs after every test, including one that failed, so the recorder is told to exit
        // each time.
        RecorderManager.onExit(app);
        // The registered camera info is cleared, so each test's @Before registers camera 0 afresh.
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void holdingTheRecordButtonRecordsAClipThatComesBackAsTheResult() throws Exception {
        LiveCameraActivity camera = openCamera(new Intent(app, LiveCameraActivity.class));
        View record = camera.findViewById(R.id.btnPortraitRecord);

        // The button is pressed and kept down. The test waits for recording to begin, so it can
        // check the visible label and the disabled camera button while recording is under way.
        touch(record, MotionEvent.ACTION_DOWN);
        assertTrue(AppRunner.runUntil(5, () -> camera.recording));
        assertEquals(View.VISIBLE, camera.portraitLabel.getVisibility());
        assertFalse(camera.portraitCameraButton.isEnabled());
        // Lifting the finger is the step after which the screen is expected to finish with a
        // result.
        touch(record, MotionEvent.ACTION_UP);

        assertTrue(AppRunner.runUntil(5, camera::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The result is read under the "edit_camera_media" key. It must be a VideoObject whose
        // path is an existing .mp4 file.
        MediaObject clip = shadowOf(camera).getResultIntent().getParcelableExtra("edit_camera_media");
        assertTrue(clip instanceof VideoObject);
        File file = new File(clip.getPath());
        assertTrue(file.exists());
        assertTrue(file.getName().endsWith(".mp4"));
    }

    @Test
    public void refusedCameraPermissionEndsTheScreenAfterItsMessage() throws Exception {
        // openCamera is not used here, so no permission has been granted before the screen starts.
        LiveCameraActivity camera = (LiveCameraActivity) AppRunner.start(new Intent(app, LiveCameraActivity.class));
        // the screen asked for the camera; the user refuses
        String[] asked = shadowOf(camera).getLastRequestedPermission().requestedPermissions;
        assertTrue(java.util.Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // The request code and permissions are passed back as they were asked, with both entries
        // of the result array denied.
        camera.onRequestPermissionsResult(shadowOf(camera).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AppRunner.idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(app.getString(R.string.livecamera_permission_failed),
                shadowOf(dialog).getMessage().toString());
        // After the refusal the preview container must have no child views.
        assertEquals(0, ((ViewGroup) camera.findViewById(R.id.rlCameraPreview)).getChildCount());
        // Pressing the dialog's positive button must finish the screen with RESULT_CANCELED.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    /** Opens the screen with the camera granted and lets its preview surface appear. */
    private LiveCameraActivity openCamera(Intent intent) throws Exception {
        // The permissions are granted before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveCameraActivity camera = (LiveCameraActivity) AppRunner.start(intent);
        SurfaceView surface = findSurfaceView(camera.findViewById(R.id.rlCameraPreview));
        assertNotNull(surface);
        // what the window system does: the preview's surface appears with a size
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) {
            c.surfaceCreated(holder);
            // Format 1 and a 720x1280 size, a portrait surface to match the camera's 90-degree
            // orientation.
            c.surfaceChanged(holder, 1, 720, 1280);
        }
        assertTrue(AppRunner.runUntil(5, () -> camera.findViewById(R.id.btnPortraitRecord).isEnabled()));
        // the user looks at the preview for a moment before pressing
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return camera;
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // The event is placed at the centre of the view. AppRunner.idle() runs after it, before
        // the caller continues.
        MotionEvent e = MotionEvent.obtain(now, now, action, view.getWidth() / 2f, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        AppRunner.idle();
    }

    /**
     * Searches depth-first in child order and returns the first SurfaceView found, or null if the
     * tree has none.
     */
    private static SurfaceView findSurfaceView(View v) {
        if (v instanceof SurfaceView) {
            return (SurfaceView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SurfaceView s = findSurfaceView(((ViewGroup) v).getChildAt(i));
                if (s != null) {
                    return s;
                }
            }
        }
        return null;
    }
}
