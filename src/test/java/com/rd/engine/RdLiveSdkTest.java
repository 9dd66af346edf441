/*
 * Builds a simulated phone with camera and audio permissions and two cameras. It then starts the
 * live SDK into a layout and hands it a listener that records each callback as "name:code:message"
 * in heard. The main looper is idled by hand so the SDK's posted work runs. The surface view
 * exists only after onPrepare and the first idle, and the preview opens only after that surface is
 * shown. The test then checks the front-camera preview, the licence refusing both publishing and
 * the uid lookup, and that onExit empties the layout.
 */
package com.rd.engine;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.rd.live.RDLiveSDK;
import com.rd.recorder.IRecorderListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RdLiveSdkTest {

    /** What the SDK told the app, as "callback:code:message". */
    private final List<String> heard = new ArrayList<String>();

    @Test
    public void phoneCameraPreviewRunsAndTheLiveStaysBehindTheLicence() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Camera 0 faces back at 90 degrees and camera 1 faces front at 270 degrees; the test
        // later expects id 1, the front one, to be opened.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);

        RDLiveSDK.init(app, "some-key", "some-secret");
        Activity activity = EngineHost.activity();
        RelativeLayout layout = new RelativeLayout(activity);
        activity.setContentView(layout);
        RDLiveSDK.onPrepare(layout, new Listener());
        // Idling runs what onPrepare posted, so the SDK's SurfaceView is in the layout before it
        // is searched for.
        ShadowLooper.idleMainLooper();
        SurfaceView surface = EngineHost.findSurfaceView(layout);
        assertNotNull(surface);
        EngineHost.showSurface(surface, 720, 1280);
        // The test gives 200 ms of looper time for the preview to open once the surface has its
        // 720x1280 size.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        // the front camera previews into the view
        assertTrue(heard.toString(), heard.contains("onPrepared:1:打开预览成功"));
        // The last opened id must be 1, the front camera registered above.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(RDLiveSDK.isFaceFront());

        // the stand-in licence turns every module off: no push, by address or by uid
        assertEquals(RDLiveSDK.AT_INVALID, RDLiveSDK.getAuthType());
        // Publishing must fail through onRecordFailed with code -30 and the SDK's message, and
        // isLiving stays false.
        RDLiveSDK.startPublish("rtmp://127.0.0.1/live/test", "0");
        ShadowLooper.idleMainLooper();
        assertTrue(heard.toString(), heard.contains("onRecordFailed:-30:直播功能未授权"));
        assertFalse(RDLiveSDK.isLiving());
        final HashMap<String, String> living = new HashMap<String, String>();
        // The map is read straight after the call, so the test relies on the listener being
        // invoked before getLivingUid returns; the refusal comes back under the "error" key.
        RDLiveSDK.getLivingUid("some-uid", new RDLiveSDK.ILivingListener() {
            @Override
            public void getLiving(HashMap<String, String> items) {
                living.putAll(items);
            }
        });
        assertEquals("Uid直播功能已过期", living.get("error"));

        RDLiveSDK.onExit(activity);
        // onExit must remove every view the SDK added to the layout.
        assertEquals(0, layout.getChildCount());
    }

    /**
     * Registers a CameraInfo with ShadowCamera under the given id, so the shadow camera system
     * reports a camera with that facing and orientation.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * This is an inner (non-static) class, so every callback writes into the enclosing test's
     * heard list.
     */
    private class Listener implements IRecorderListener {
        private void hear(String what, int code, String message) {
            heard.add(what + ":" + code + ":" + message);
        }

        public void onPermissionFailed(int code, String message) {
            hear("onPermissionFailed", code, message);
        }

        public void onCamera(int code, String message) {
            hear("onCamera", code, message);
        }

        public void onPrepared(int code, String message) {
            hear("onPrepared", code, message);
        }

        public void onReconnection(int code, String message) {
            hear("onReconnection", code, message);
        }

        public void onRecordBegin(int code, String message) {
            hear("onRecordBegin", code, message);
        }

        public void onRecordEnd(int code, String message) {
            hear("onRecordEnd", code, message);
        }

        /**
         * Status ticks are deliberately left out of heard, so they can never match an expected
         * entry.
         */
        public void onGetRecordStatus(int code, int currentTimes, int recordDuration) {
        }

        public void onScreenShot(int code, String message) {
            hear("onScreenShot", code, message);
        }

        public void onRecordFailed(int code, String message) {
            hear("onRecordFailed", code, message);
        }
    }
}
