/*
 * Boots app screens under Robolectric: starts activities from intents with the main looper
 * drained, logs in through the login screen, and advances app time until a condition holds. The
 * backend and camera servers live in static fields, created once per test process by synchronized
 * getters and never stopped, so all tests share them. start() clears the click guards before every
 * launch.
 */
package com.galledor.crazy.panda;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.Jobs;
import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.util.AppUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.camera.CameraServer;
import stubs.server.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host does: the Application from the manifest, then the activity the
 * launcher intent resolves to; and runs the main looper while the app's network threads answer.
 */
public final class AppRunner {

    private static BackendServer backend;
    private static CameraServer camera;

    private AppRunner() {
    }

    /**
     * The backend replacement on the port the app's base_url names, started once and left running
     * for the whole test run (a restarted server would leave the app's pooled connections stale).
     */
    public static synchronized BackendServer backend() throws Exception {
        if (backend == null) {
            // 8765 must match the port in the app's base_url; AppStartTest checks the ad address
            // against it.
            backend = BackendServer.start(8765);
        }
        return backend;
    }

    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(launch);
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        // The intent must name a component, since the activity class is loaded from it.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Click guards a test may have left behind: ButterKnife re-enables clicks through a post,
        // which the looper reset after a test that ended at a click dropped (every ButterKnife
        // click of the next test class was ignored); AppUtils.isFastDoubleClick compares with the
        // last click's time on the test clock, which starts again with each test.
        Jobs.enableClicks();
        // Zero lets a test's first click count as new, because the test clock restarts with each
        // test.
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        // setup() takes the activity through create, start and resume and makes it visible; idle()
        // then runs what it posted.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** Starts the activity that the given one started last, if any. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null when nothing was started; each call takes the next started intent from the shadow's
        // queue.
        return intent == null ? null : start(intent);
    }

    /** Logs in through the app's own login screen, as a person would. */
    public static Activity login(String phone, String password) throws Exception {
        backend();
        Activity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.bt_login).performClick();
        // Waits up to ten seconds of app time for the login response to mark the app logged in.
        if (!runUntil(10, () -> CPApplication.getApp().isLogin())) {
            throw new AssertionError("login failed for " + phone);
        }
        return login;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets up to the given seconds of app time pass, a step at a time, until the condition holds. */
    public static boolean runUntil(int seconds, Callable<Boolean> condition) throws Exception {
        // Each step sleeps 20 ms of real time for the network threads, then moves the looper 100
        // ms. So 10 seconds means 100 steps and about 2 s of sleeping. The condition is checked
        // once more after the last step.
        for (int i = 0; i < seconds * 10; i++) {
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return condition.call();
    }

    /**
     * The camera stand-in on the address the ipc.host property names (127.0.0.1:8780 in the pom),
     * started once and left running like the backend.
     */
    public static synchronized CameraServer camera() throws Exception {
        if (camera == null) {
            String host = System.getProperty("ipc.host", "");
            camera = CameraServer.start(host.contains(":") ? Integer.parseInt(host.substring(host.indexOf(':') + 1)) : 8780);
        }
        return camera;
    }
}
