/*
 * Checks the path by which the editor SDK asks the app for videos. XpkSdk is initialised with an
 * SdkCallbackListener, openVideoPicker must then start PickAlbumActivity with pick type "video",
 * and the paths chosen there come back as a string-list extra on an app broadcast. The receiver is
 * registered before the done click so that broadcast cannot be missed.
 */
package com.galledor.crazy.panda.main.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.album.PickAlbumActivity;
import com.rd.xpkuisdk.ActivityNavigator;
import com.rd.xpkuisdk.XpkSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The editor asks the app's album for media (use_default_album false),
 * the app's PickAlbumActivity opens, and the user's choice comes back to the editor's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorAlbumPickerTest {

    @Before
    public void startServer() throws Exception {
        // Only the server's start matters here; the returned backend is not kept.
        AppRunner.backend();
    }

    @Test
    public void editorPickerRequestOpensTheAppAlbumAndItsChoiceComesBack() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The splash acts as the launching activity the SDK needs for openVideoPicker.
        Activity splash = AppRunner.launch();
        // as FragmentAlbum does once storage is granted (the key strings are empty: the licence refuses)
        XpkSdk.init(app, app.getString(R.string.xpk_app_key), app.getString(R.string.xpk_app_secret),
                new SdkCallbackListener(null));
        final ArrayList<String> received = new ArrayList<>();
        // The receiver adds every path from each matching broadcast, so received also counts paths
        // split over several broadcasts.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.addAll(intent.getStringArrayListExtra("媒体地址列表"));
            }
        }, new IntentFilter("自定义相册"), Context.RECEIVER_NOT_EXPORTED);

        ActivityNavigator.getInstance().openVideoPicker(splash);
        // The picker intent is only recorded, not run, so the test takes it from the application's
        // started-activity queue and starts it itself below.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PickAlbumActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("video", picker.getStringExtra("start_pick_album_type"));

        PickAlbumActivity album = (PickAlbumActivity) AppRunner.start(picker);
        // Both videos are marked selected in this order; the assertion below requires the
        // broadcast list to keep it.
        album.setVideoList("/sdcard/.CrazyPanda/a.mp4", true);
        album.setVideoList("/sdcard/.CrazyPanda/b.mp4", true);
        album.findViewById(R.id.iv_pick_album_choose_done).performClick();

        assertTrue(AppRunner.runUntil(5, () -> received.size() == 2));
        assertEquals(Arrays.asList("/sdcard/.CrazyPanda/a.mp4", "/sdcard/.CrazyPanda/b.mp4"), received);
        // Choosing done also closes the album screen.
        assertTrue(album.isFinishing());
    }
}
