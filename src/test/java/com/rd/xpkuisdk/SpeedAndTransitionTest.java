/*
 * Covers the two screens the storyboard opens for one clip's speed and for one junction's
 * transition. Each test starts the screen directly with the extras the storyboard would send,
 * drives its controls, and reads the result intent that the confirm button sets. The speed result
 * comes back in both the wrapper and its media object. The transition result carries type, time
 * and an apply-to-all flag.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.DragItemScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Speed and transition: the two screens the storyboard opens for one clip and for
 * one junction, started with the intents EditPreviewActivity builds for them.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedAndTransitionTest {

    @Test
    public void speedChosenOnTheStripComesBackOnTheClip() throws Exception {
        Clips.startApp();
        // An 8000 ms video is wrapped by Clips.videoOb and sent under the same key the result
        // comes back on.
        VideoObject media = MediaObjectFactory.getVideoObject(Clips.video("s.mp4", 8000));
        Intent intent = new Intent(AppRunner.launch(), SpeedPreviewActivity.class);
        intent.putExtra("video_info_key", Clips.videoOb(media));
        intent.putExtra("xpk_all_media_mute", false);
        Activity speed = AppRunner.start(intent);
        // The preview surface is created by hand, as Robolectric does not create it.
        Clips.showSurface(speed, R.id.epvPreview);
        AppRunner.runUntil(1, () -> false);

        // the finger leaves the strip with "2x" in the middle
        DragItemScrollView strip = speed.findViewById(R.id.drag_speed);
        ViewGroup items = (ViewGroup) strip.getChildAt(0);
        assertEquals("2x", ((TextView) items.getChildAt(3)).getText().toString());
        Clips.touch(strip, MotionEvent.ACTION_DOWN, 10, 10);
        // The scroll puts item 3's centre under the strip's middle. With items at 0, the child's
        // left edge at 300, its width 100 and a strip width of 400, the scroll is 300 + 50 − 200 =
        // 150.
        strip.scrollTo(items.getLeft() + items.getChildAt(3).getLeft() + items.getChildAt(3).getWidth() / 2 - strip.getWidth() / 2, 0);
        Clips.touch(strip, MotionEvent.ACTION_UP, 10, 10);
        // Lifting the finger lets the strip settle and select the centred item.
        assertTrue(AppRunner.runUntil(3, () -> items.getChildAt(3).isSelected()));

        speed.findViewById(R.id.public_menu_sure).performClick();
        VideoOb result = shadowOf(speed).getResultIntent().getParcelableExtra("video_info_key");
        assertEquals(2f, result.getSpeed(), 0);
        // The speed is set on the wrapper and on the media object it holds.
        assertEquals(2f, ((VideoObject) result.media).getSpeed(), 0);
        assertTrue(speed.isFinishing());
    }

    @Test
    public void transitionTypeTimeAndApplyToAllComeBack() throws Exception {
        Clips.startApp();
        // a junction with a random effect of 1 s, as AddItem starts
        Intent intent = new Intent(AppRunner.launch(), TransitionActivity.class);
        intent.putExtra("transition_type", 2);
        intent.putExtra("transition_time", 1000);
        Activity transition = AppRunner.start(intent);
        // Type 2 opens with the recovery button checked, and the label shows the 1000 ms time to
        // two decimals.
        assertTrue(((android.widget.RadioButton) transition.findViewById(R.id.transition_recovery)).isChecked());
        assertEquals("1.00 秒", ((TextView) transition.findViewById(R.id.tvTransitionDuration)).getText().toString());

        transition.findViewById(R.id.transition_mosaic).performClick();
        SeekBar time = transition.findViewById(R.id.sbTransitionTime);
        // The listener is called directly with progress 120 from the user. The result below shows
        // this becomes 1500 ms.
        shadowOf(time).getOnSeekBarChangeListener().onProgressChanged(time, 120, true);
        transition.findViewById(R.id.rlTransitionApplyToAll).performClick();
        transition.findViewById(R.id.right).performClick();

        Intent result = shadowOf(transition).getResultIntent();
        // The mosaic button gives type 3 in the result.
        assertEquals(3, result.getIntExtra("transition_type", -2));
        assertEquals(1500, result.getIntExtra("transition_time", 0));
        assertTrue(result.getBooleanExtra("transition_apply_to_all", false));
        AppRunner.idle();
        assertTrue(transition.isFinishing());

        // "none" takes the time away
        transition = AppRunner.start(intent);
        transition.findViewById(R.id.transition_null).performClick();
        transition.findViewById(R.id.right).performClick();
        result = shadowOf(transition).getResultIntent();
        assertEquals(0, result.getIntExtra("transition_type", -2));
        // Choosing none sets type 0 and resets the shown duration to zero.
        assertEquals("0.00 秒", ((TextView) transition.findViewById(R.id.tvTransitionDuration)).getText().toString());
    }
}
