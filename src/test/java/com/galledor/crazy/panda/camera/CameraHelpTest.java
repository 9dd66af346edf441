/*
 * Covers the camera help screens. The first test follows the questions link into WebviewActivity,
 * finds the loaded URL through the WebView's shadow, and fetches that page over HTTP to check what
 * it serves. The second drives IPCHowToConnectActivity through its lifecycle with an
 * ActivityController: the phone goes to Wi-Fi settings, joins the camera's network, and the screen
 * closes once IpcManager reports the camera bound.
 */
package com.galledor.crazy.panda.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.webkit.WebView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.ipc.base.IpcManager;
import com.galledor.crazy.panda.web.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CameraHelpTest extends CameraRig.ExitsAfterEach {

    @Test
    public void helpOpensTheQuestionsPageServedFromTheWebAddress() throws Exception {
        CameraRig.camera();
        CameraRig.joinWifi("HomeNet");
        Activity help = CameraRig.open(IPCHelpActivity.class);
        ScreenCheck.assertShown(help, R.id.iv_back, R.id.tv_question, R.id.tv_tip, R.id.tv_customer_service);
        CameraRig.click(help.findViewById(R.id.tv_question));
        Intent web = shadowOf(help).getNextStartedActivity();
        // The questions link opens WebviewActivity with webintent_type 10001.
        assertEquals(10001, web.getIntExtra("webintent_type", 0));
        WebviewActivity page = (WebviewActivity) AppRunner.start(web);
        // Robolectric's WebView shadow records the last URL asked for, so the test reads it
        // instead of rendering the page.
        String url = shadowOf(findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
        assertEquals(page.getString(R.string.base_web_url) + "article/ipc_question", url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        // The "\\A" delimiter makes next() return the whole body, which must mention the camera
        // network prefix.
        assertTrue(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next().contains("CrazyPanda_"));
    }

    /**
     * Searches depth first and returns the first WebView found, or null if the tree has none.
     */
    private static WebView findWebView(android.view.View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                WebView w = findWebView(((android.view.ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void howToConnectSendsThePhoneToItsWifiSettingsAndClosesOnceTheCameraIsBound() throws Exception {
        CameraRig.camera();
        CameraRig.joinWifi("HomeNet");
        // A controller is used instead of AppRunner so the test can pause, stop and resume the
        // screen as leaving for settings would.
        ActivityController<IPCHowToConnectActivity> c = Robolectric.buildActivity(IPCHowToConnectActivity.class).setup();
        IPCHowToConnectActivity how = c.get();
        ScreenCheck.assertShown(how, R.id.iv_back, R.id.btn_connect);
        CameraRig.click(how.findViewById(R.id.btn_connect));
        // The connect button opens the phone's Wi-Fi settings.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(how).getNextStartedActivity().getAction());
        c.pause().stop();

        // in the phone's settings the person joins the camera's network
        CameraRig.joinWifi("CrazyPanda_000001");
        // Sends the supplicant COMPLETED broadcast the app's Wi-Fi receiver listens for, so
        // binding starts as it would after a real join.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
                .putExtra(WifiManager.EXTRA_NEW_STATE, (android.os.Parcelable) SupplicantState.COMPLETED));
        c.restart().resume();
        assertTrue(AppRunner.runUntil(10, () -> IpcManager.getInstance().isIpcBound()));
        // The screen finishes on a resume that comes after binding, so a second pause and resume
        // is needed to see it close.
        c.pause().resume();
        assertTrue(how.isFinishing());
    }
}
