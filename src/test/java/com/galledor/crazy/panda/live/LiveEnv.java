/*
 * Helpers for the live tests: they set Robolectric's connectivity and Wi-Fi shadows, launch the
 * app through its splash, tap tabs on the main screen, pick one started activity out of the
 * recorded intents, and decode a QR code from an ImageView with ZXing. The helpers share no state;
 * each reads the shadows of the activity or service passed in. Both main and started poll through
 * AppRunner.runUntil with a limit of 10.
 */
package com.galledor.crazy.panda.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;

import com.galledor.crazy.panda.AppRunner;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/** The phone's surroundings for the live jobs, and the camera's eye on the QR screen. */
final class LiveEnv {
    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private LiveEnv() {
    }

    /** The phone is on the Wi-Fi network ssid. */
    static void wifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the active network info and the Wi-Fi manager's connection info are set, so code
        // that checks either the connection type or the SSID sees Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wm).setConnectionInfo(info);
        wm.setWifiEnabled(true);
    }

    /** Launches the app as the host does and lets the splash hand over to the main screen. */
    static Activity main() throws Exception {
        final Activity splash = AppRunner.launch();
        final Intent[] next = new Intent[1];
        // Lambdas can capture only effectively final locals, so the lambda stores the intent in a
        // one-element array; polling continues until the splash starts something.
        if (!AppRunner.runUntil(10, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null)) {
            throw new AssertionError("the splash did not hand over");
        }
        // Only the first intent the splash started is followed; any others stay in the shadow's
        // queue.
        return AppRunner.start(next[0]);
    }

    /** Taps the main screen's tab (0 Device, 2 Square). */
    static void tab(Activity main, int index) {
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(index).performClick();
        // Idling after the click lets the tab switch run before callers look up the tab's views.
        AppRunner.idle();
    }

    /** Waits for the activity to start one of the class (permission prompts and the like are passed over). */
    static Intent started(Activity from, Class<?> cls) throws Exception {
        final Intent[] found = new Intent[1];
        AppRunner.runUntil(10, () -> {
            // Each pass drains every recorded intent, so intents that don't match are dropped for
            // good, and if several match, the last one wins.
            for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        });
        // The wait's own result is ignored; found is checked instead, so the error can name both
        // classes.
        if (found[0] == null) throw new AssertionError(from.getClass().getSimpleName() + " started no " + cls.getSimpleName());
        return found[0];
    }

    /** What a camera reads from the QR code the view shows. */
    static String readQr(ImageView view) throws Exception {
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The ARGB pixels are copied into one array row by row, with the bitmap width as the
        // stride.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // PURE_BARCODE tells the reader that the image holds only the code, undistorted, which
        // fits a bitmap the app rendered itself; if decoding fails, decode throws.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }
}
