/*
 * Tests the vertical crop screen. The first test starts the app, makes a 6000 ms 1280x720 clip and
 * opens the screen with it. It gives the screen's preview a surface, waits for the cover image to
 * go, confirms, and checks the clip handed back with two keyframes. The second test starts the
 * screen with no extras and expects it to finish at once.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.VideoObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vertical crop screen, which nothing in the program opens: started with the one extra it
 * reads ("video_info_key"), it hands the clip back with its crop band as keyframes.
 */
@RunWith(RobolectricTestRunner.class)
public class CropVideoVerTest {

    @Test
    public void confirmHandsTheClipBackWithTheBandAtTimeZero() throws Exception {
        Activity launcher = Clips.startApp();
        VideoObject media = MediaObjectFactory.getVideoObject(Clips.video("v.mp4", 6000));
        Intent intent = new Intent(launcher, CropVideoVerActivity.class);
        intent.putExtra("video_info_key", media);
        Activity crop = AppRunner.start(intent);
        // The surface must be given before the wait, since the cover goes only once the video size
        // is known.
        Clips.showSurface(crop, R.id.vvMain);
        // the cover goes once the video size is known and the slider placed
        assertTrue(AppRunner.runUntil(3, () -> crop.findViewById(R.id.ivVideoConver).getVisibility() == View.GONE));

        // Confirming must set RESULT_OK and put the clip back under the same "video_info_key"
        // extra.
        crop.findViewById(R.id.public_menu_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        VideoObject result = shadowOf(crop).getResultIntent().getParcelableExtra("video_info_key");
        // the current band at 0, then the one the chart holds (seeded at 0)
        assertEquals(2, result.getKeyframeCount());
        // Both keyframes must have time value 0 and the band Rect(0, 0, 1280, 1280).
        for (int i = 0; i < 2; i++) {
            VideoObject.ArrayEntry k = result.getKeyframe(i);
            assertEquals(0, k.value);
            assertEquals(new Rect(0, 0, 1280, 1280), k.rect);
        }
        // Finishing is polled for up to 2 s rather than checked at once, unlike the screen started
        // without a clip.
        assertTrue(AppRunner.runUntil(2, crop::isFinishing));
    }

    @Test
    public void withoutAClipTheScreenClosesAtOnce() throws Exception {
        Activity launcher = Clips.startApp();
        Activity crop = AppRunner.start(new Intent(launcher, CropVideoVerActivity.class));
        // With no clip extra, the screen is already finishing straight after start, with no wait.
        assertTrue(crop.isFinishing());
    }
}
