/*
 * Before each test the app is launched, the editor is initialised and a 1280x720 PNG becomes an
 * ImageObject. Each test starts one screen with that clip in its extras and clicks its controls.
 * It then reads the result code and result extras through Robolectric's ShadowActivity. One test
 * covers rotation, mirroring and crop ratio; the other covers the duration slider's text and what
 * comes back for one picture or for all.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.model.VideoOb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The storyboard's crop/rotate/mirror screen (request 6) and picture duration
 * screen (request 11), started with the extras EditPreviewActivity puts in, answering with the
 * extras its onActivityResult reads.
 */
@RunWith(RobolectricTestRunner.class)
public class ClipEditScreensTest {
    /**
     * This is the launched activity, used as the context for every screen intent.
     */
    private Activity app;
    /**
     * A fresh 1280x720 picture is made for each test and passed to both screens as their clip.
     */
    private ImageObject picture;

    @Before
    public void startApp() throws Exception {
        AppRunner.backend();
        app = AppRunner.launch();
        PickTestMedia.initEditor(app.getApplicationContext());
        File png = PickTestMedia.png(app.getFilesDir(), "clip.png", 1280, 720);
        picture = MediaObjectFactory.getImageObject(png.getPath());
    }

    @Test
    public void rotateMirrorAndCropComeBackOnTheClip() throws Exception {
        Intent intent = new Intent(app, CropRotateMirrorActivity.class);
        intent.putExtra("video_info_key", picture);
        intent.putExtra("extra_media_ob", PickTestMedia.videoOb(picture));
        Activity screen = AppRunner.start(intent);

        // All controls must be present before any of them is clicked.
        ScreenCheck.assertShown(screen, R.id.btnCropRotateCancel, R.id.btnCropRotateSure, R.id.btnCropRotate,
                R.id.btnMirrorLeftRight, R.id.btnMirrorUpDown, R.id.btnCropRatio);
        // One click each: rotate gives 90 degrees, mirror gives left-right, and the ratio button
        // switches the label to 1:1.
        screen.findViewById(R.id.btnCropRotate).performClick();
        screen.findViewById(R.id.btnMirrorLeftRight).performClick();
        screen.findViewById(R.id.btnCropRatio).performClick();
        assertEquals("1:1", ((TextView) screen.findViewById(R.id.tvCropRatio)).getText().toString());
        screen.findViewById(R.id.btnCropRotateSure).performClick();

        ShadowActivity shadow = shadowOf(screen);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ImageObject media = shadow.getResultIntent().getParcelableExtra("video_info_key");
        assertEquals(90, media.getRotation());
        assertEquals(CropRotateMirrorActivity.FLIP_LEFT_RIGHT, media.getFlipMode());
        // A centred 1:1 crop of 1280x720 is 720 wide, starting at (1280 - 720) / 2 = 280 and
        // ending at 280 + 720 = 1000.
        assertEquals(new Rect(280, 0, 1000, 720), media.getClipRect());
        VideoOb ob = shadow.getResultIntent().getParcelableExtra("extra_media_ob");
        // The returned VideoOb must carry the same media id, and the rotation must be applied to
        // it too.
        assertEquals(picture.getId(), ob.media.getId());
        assertEquals(90, ((ImageObject) ob.media).getRotation());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pictureDurationForOneOrAllPictures() throws Exception {
        Intent intent = new Intent(app, ImageDurationActivity.class);
        intent.putExtra("video_info_key", PickTestMedia.videoOb(picture));
        Activity screen = AppRunner.start(intent);
        TextView shown = (TextView) screen.findViewById(R.id.tvImageDuration);
        ScreenCheck.assertShown(screen, R.id.btnDurationCancel, R.id.btnDurationSure, R.id.tvImageDuration,
                R.id.cbDurationApplyToAll);
        // The slider starts at 4.0 s for this picture.
        assertEquals("4.0s", shown.getText().toString());

        ((SeekBar) screen.findViewById(R.id.sbImageDuration)).setProgress(20);
        // Progress 20 shows 2.5 s; with apply-to-all below, progress 5 yields 1000 ms.
        assertEquals("2.5s", shown.getText().toString());
        screen.findViewById(R.id.btnDurationSure).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // An apply-to-all extra of 0 means one picture only, so the full VideoOb comes back in its
        // own extra.
        assertEquals(0, result.getIntExtra("extra_media_objects_ext_applytoall", -1));
        VideoOb ob = result.getParcelableExtra("extra_media_objects");
        MediaObject media = ob.media;
        // The clip duration, trim end and timeline end must all equal the chosen 2500 ms.
        assertEquals(2500, media.getClipDuration());
        assertEquals(2500, ob.trimEnd);
        assertEquals(2500, ob.timelineEnd);

        // the same with "apply to all": only the duration comes back, the storyboard sets it on
        // every picture
        screen = AppRunner.start(intent);
        ((SeekBar) screen.findViewById(R.id.sbImageDuration)).setProgress(5);
        ((CheckBox) screen.findViewById(R.id.cbDurationApplyToAll)).setChecked(true);
        screen.findViewById(R.id.btnDurationSure).performClick();
        // With apply-to-all checked, this extra carries the duration itself, 1000 ms, instead of
        // 0.
        assertEquals(1000, shadowOf(screen).getResultIntent().getIntExtra("extra_media_objects_ext_applytoall", 0));
    }
}
