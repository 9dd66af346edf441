/*
 * Opens the doodle panel and seeks to 3000 ms, then draws two strokes on the drawing view and
 * undoes the second. Confirming must yield a single effect from 3000 to 4000 ms backed by a
 * non-empty file. The doodle is then selected on the timeline and its end dragged to 6000 ms.
 * Every timeline touch position is computed from the line's padding plus time multiplied by pixels
 * per millisecond.
 */
package com.rd.xpkuisdk.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.rd.xpk.editor.modal.SubtitleEffectsObject;
import com.rd.xpkuisdk.EditorFromAlbum;
import com.rd.xpkuisdk.VideoEditActivity;
import com.rd.xpkuisdk.ui.DrawingView;
import com.rd.xpkuisdk.ui.ThumbNailLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import cn.com.galledor.crazy.panda.R;

import static com.rd.xpkuisdk.EditorFromAlbum.idle;
import static com.rd.xpkuisdk.EditorFromAlbum.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A doodle drawn at the play position (two strokes, one undone) covers a
 * time range the user then widens.
 * The app's 16:9 editor UI shows no doodle tab; the panel is opened through the doodle tab's handler.
 */
@RunWith(RobolectricTestRunner.class)
public class DoodleFragmentTest {

    @Test
    public void aDoodleIsDrawnAtThePlayPositionAndItsRangeDraggedLonger() throws Exception {
        VideoEditActivity host = EditorFromAlbum.open("d1", 10000);
        EditorFromAlbum.openTab(host, R.id.rb_doodle);
        DoodleFragment doodle = (DoodleFragment) host.getFragmentManager().findFragmentById(R.id.fl_fragment_container);
        DrawingView drawingView = host.findViewById(R.id.pv_video_edit_drawing_view);
        // Gives the panel 400 ms to lay out before its views are used.
        idle(400);
        View panel = doodle.getView();

        // The seek comes before adding, so the doodle's start is taken from this play position.
        host.seekTo(3000);
        panel.findViewById(R.id.tv_dooele_add_doodle_text_view).performClick();
        idle(50);
        // The drawing view shows only after the add button is clicked.
        assertEquals(View.VISIBLE, drawingView.getVisibility());
        touch(drawingView, MotionEvent.ACTION_DOWN, 20, 20);
        touch(drawingView, MotionEvent.ACTION_MOVE, 120, 90);
        touch(drawingView, MotionEvent.ACTION_UP, 120, 90);
        // a second stroke, taken back with undo
        touch(drawingView, MotionEvent.ACTION_DOWN, 200, 20);
        touch(drawingView, MotionEvent.ACTION_MOVE, 220, 90);
        touch(drawingView, MotionEvent.ACTION_UP, 220, 90);
        // Undo takes back the second stroke; done then commits what is left as one effect.
        panel.findViewById(R.id.iv_mosaic_privious).performClick();
        panel.findViewById(R.id.iv_doodle_mosaic_done).performClick();
        idle(50);

        List<SubtitleEffectsObject> effects = doodle.getEffects();
        assertEquals(1, effects.size());
        assertEquals(3000, effects.get(0).getTimelineStart());
        // The new doodle spans 1000 ms from its start, as this end value shows.
        assertEquals(4000, effects.get(0).getTimelineEnd());
        assertTrue(new File(effects.get(0).getPath()).length() > 0);
        // Confirming hides the drawing view again.
        assertEquals(View.GONE, drawingView.getVisibility());

        // select the doodle on the timeline, then drag its end from 4 s to 6 s
        ThumbNailLine line = panel.findViewById(R.id.audio_subline_view);
        // Pixels of line per millisecond of the editor's duration; every x below is padding plus
        // time multiplied by this factor.
        double perMs = line.getLineWidth() / host.getDuration();
        float y = line.getHeight() / 2f;
        // A tap at 3500 ms lands inside the 3000 to 4000 ms doodle and selects it.
        float mid = (float) (line.getPadding() + 3500 * perMs);
        touch(line, MotionEvent.ACTION_DOWN, mid, y);
        touch(line, MotionEvent.ACTION_UP, mid, y);
        // The grab point is half a padding past the 4000 ms position, where the selected range's
        // end is taken hold of.
        float end = (float) (line.getPadding() + 4000 * perMs + line.getPadding() / 2f);
        float to = (float) (line.getPadding() + 6000 * perMs);
        touch(line, MotionEvent.ACTION_DOWN, end, y);
        // The drag passes through a midpoint before reaching the 6000 ms position.
        touch(line, MotionEvent.ACTION_MOVE, (end + to) / 2, y);
        touch(line, MotionEvent.ACTION_MOVE, to, y);
        touch(line, MotionEvent.ACTION_UP, to, y);

        effects = doodle.getEffects();
        assertEquals(1, effects.size());
        assertEquals(3000, effects.get(0).getTimelineStart());
        // A 20 ms tolerance absorbs rounding in the pixel-to-time conversion.
        assertEquals(6000, effects.get(0).getTimelineEnd(), 20);
    }
}
