/*
 * Starts InterceptMediaActivity directly with a 6 s video's media and its VideoOb, drags the range
 * bar's two handles with touch events, then confirms. It checks that the chosen start and end come
 * back, in milliseconds, on both returned objects.
 */
package com.rd.xpkuisdk;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.extrangseekbar.ExtRangeSeekbarPlus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Trim one clip: the storyboard opens InterceptMediaActivity (request 14) with a
 * whole clip whose media has no clip end set; the range the user picks comes back on the VideoOb
 * and on the media.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimClipTest {

    @Test
    public void rangeChosenOnAWholeClipComesBack() throws Exception {
        Clips.startApp();
        // a whole 6 s clip as the storyboard keeps it (EditPreviewActivity.addVideoOb)
        VideoObject media = MediaObjectFactory.getVideoObject(Clips.video("t.mp4", 6000));
        // Started from the launched app activity, with both extras the trim screen reads.
        Intent intent = new Intent(AppRunner.launch(), InterceptMediaActivity.class);
        intent.putExtra("intercept_media_objects", media);
        intent.putExtra("intercept_mediaob_objects", Clips.videoOb(media));
        InterceptMediaActivity trim = (InterceptMediaActivity) AppRunner.start(intent);
        Clips.showSurface(trim, R.id.epvPreview);
        ExtRangeSeekbarPlus bar = trim.findViewById(R.id.m_extRangeSeekBar);
        // Waits for the bar to become visible before measuring it.
        assertTrue(AppRunner.runUntil(10, () -> bar.getVisibility() == View.VISIBLE));

        // the end hand to the middle of the track, then the start hand to a quarter of it
        int hand = trim.getResources().getDimensionPixelSize(R.dimen.handWidth);
        // The usable track is the bar's width minus one handle width at each end.
        int track = bar.getWidth() - 2 * hand;
        // Positions along the track map to time: the middle of the 6000 ms clip gives 3000 and a
        // quarter gives 1500. The end handle is dragged first, from 1 px inside the right edge.
        drag(bar, bar.getWidth() - 1, hand + track / 2f);
        // The start handle is picked up 1 px inside the left edge.
        drag(bar, 1, hand + track / 4f);
        trim.findViewById(R.id.ebtnSure).performClick();

        Intent result = shadowOf(trim).getResultIntent();
        VideoOb kept = result.getParcelableExtra("intercept_mediaob_objects");
        assertEquals(1500, kept.trimStart);
        assertEquals(3000, kept.trimEnd);
        VideoObject clip = result.getParcelableExtra("intercept_media_objects");
        assertEquals(1500, clip.getClipStart());
        assertEquals(3000, clip.getClipEnd());
        assertTrue(trim.isFinishing());
    }

    /**
     * A press at from, one move straight to to, and a release there, all at mid height; x is in
     * pixels from the bar's left.
     */
    private static void drag(View bar, float from, float to) {
        float y = bar.getHeight() / 2f;
        Clips.touch(bar, MotionEvent.ACTION_DOWN, from, y);
        Clips.touch(bar, MotionEvent.ACTION_MOVE, to, y);
        Clips.touch(bar, MotionEvent.ACTION_UP, to, y);
    }
}
