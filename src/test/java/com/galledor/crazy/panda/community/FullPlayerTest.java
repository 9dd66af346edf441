/*
 * Plays a local file in FullPlayerActivity and checks pause, resume, and what happens when
 * playback ends. The path is registered with Screens.playable as 65000 ms long, which the time
 * label shows as 01:05 after 00:00.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.ScreenCheck;
import com.galledor.crazy.panda.player.FullPlayerActivity;
import com.galledor.crazy.panda.player.GalledorPlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FullPlayerTest extends FreshBus {

    @Test
    public void playsALocalVideoPausesAndReplaysAfterTheEnd() throws Exception {
        // as the publish screen's thumbnail opens it, with the path of the video to share
        String path = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "clip.mp4").getAbsolutePath();
        // 65000 ms is 65 s, or 1 min 5 s, which gives the 01:05 total in the label.
        Screens.playable(path, 65000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FullPlayerActivity.class);
        // The file path is passed as land_scape_play_url, the extra the player reads its source
        // from.
        intent.putExtra("land_scape_play_url", path);
        final Activity player = AppRunner.start(intent);
        final GalledorPlayerView view = (GalledorPlayerView) player.findViewById(R.id.pv_full_player_videoview);
        assertTrue(AppRunner.runUntil(5, view::isPlaying));
        final TextView time = (TextView) player.findViewById(R.id.tv_full_play_time);
        assertEquals("00:00/01:05", time.getText().toString());
        ScreenCheck.assertShown(player, R.id.iv_full_player_back);

        // The same button pauses and then resumes, and each state is checked right after its
        // click.
        player.findViewById(R.id.iv_full_play_button).performClick();
        assertFalse(view.isPlaying());
        player.findViewById(R.id.iv_full_play_button).performClick();
        assertTrue(view.isPlaying());

        // at the end it rewinds and waits; the play button starts it again
        assertTrue(AppRunner.runUntil(120, () -> !view.isPlaying()));
        // After the end, the label and position are back at zero, and playback stays stopped until
        // the button is pressed.
        assertEquals("00:00/01:05", time.getText().toString());
        assertEquals(0, view.getCurrentPosition());
        player.findViewById(R.id.iv_full_play_button).performClick();
        assertTrue(AppRunner.runUntil(5, view::isPlaying));
    }
}
