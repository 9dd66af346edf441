package com.rd.xpkuisdk.fragment;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpkuisdk.XpkSdk;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import cn.com.galledor.crazy.panda.R;

/** The app started and the editor's SDK set up as the album does it, then a panel host over one clip. */
final class PanelTestSupport {
    private PanelTestSupport() {
    }

    static PanelHost startHost(String clipName, int durationMs) throws Exception {
        AppRunner.backend();
        Context app = RuntimeEnvironment.getApplication();
        AppRunner.launch();
        // as the album starts the editor's SDK; the panels never call back into the app
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret), null);
        File f = new File(app.getFilesDir(), clipName);
        FileOutputStream out = new FileOutputStream(f);
        out.write(("clip " + clipName).getBytes("UTF-8"));
        out.close();
        String path = f.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "" + durationMs);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        PanelHost.clipPath = path;
        return Robolectric.buildActivity(PanelHost.class).setup().get();
    }

    static void idle(int ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
