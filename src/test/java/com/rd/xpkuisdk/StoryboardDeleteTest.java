/*
 * Deletes one clip from the storyboard by touch. A long press on a strip cell shows the dragged
 * layout, a drag up to the top of the window drops it on the trash, and the confirm dialog is
 * answered. The result then carries three parallel lists (media, view objects and junctions), each
 * one shorter, with the remaining clips kept in order.
 */
package com.rd.xpkuisdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.ui.AddItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Delete on the storyboard: a clip long-pressed in the strip, dragged onto the
 * trash and confirmed is gone from the list the storyboard hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class StoryboardDeleteTest {

    @Test
    public void dragAClipToTheTrashAndConfirm() throws Exception {
        EditPreviewActivity storyboard = Clips.storyboard(Clips.startApp(), "del", false, 8000, 6000, 4000);

        // a finger holds the second clip, then drags it up onto the trash at the top and lets go
        View root = storyboard.getWindow().getDecorView();
        // Child 1 is the 6000 ms clip of the three.
        View cell = ((android.view.ViewGroup) storyboard.findViewById(R.id.gridVideosDstArray)).getChildAt(1);
        int[] at = new int[2];
        // Window coordinates match the decor view that the events are sent to.
        cell.getLocationInWindow(at);
        float x = at[0] + cell.getWidth() / 2f, y = at[1] + cell.getHeight() / 2f;
        finger(root, MotionEvent.ACTION_DOWN, x, y);
        // The looper is idled 100 ms past the long-press timeout, so the press turns into a drag.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, storyboard.findViewById(R.id.thelinearDraggedLayout).getVisibility());
        for (int i = 1; i <= 10; i++) {
            // Ten steps move the finger straight up. At i = 10 it reaches y = 0, the top of the
            // window.
            finger(root, MotionEvent.ACTION_MOVE, x, y - y * i / 10);
        }
        finger(root, MotionEvent.ACTION_UP, x, 0);
        AppRunner.idle();
        assertEquals(View.GONE, storyboard.findViewById(R.id.thelinearDraggedLayout).getVisibility());

        // "delete this item?" answered yes
        android.widget.Button yes = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("是", yes.getText().toString());
        yes.performClick();
        AppRunner.idle();

        storyboard.findViewById(R.id.right).performClick();
        Intent back = shadowOf(storyboard).getResultIntent();
        ArrayList<MediaObject> left = back.getParcelableArrayListExtra("extra_media_list");
        ArrayList<VideoOb> leftObs = back.getParcelableArrayListExtra("extra_mediaob_list");
        ArrayList<AddItem> leftJunctions = back.getParcelableArrayListExtra("extra_additem_list");
        assertEquals(2, left.size());
        assertEquals(2, leftObs.size());
        // All three lists shrink together, so the clips and the junctions stay in step.
        assertEquals(2, leftJunctions.size());
        assertEquals(8000, left.get(0).getClipDuration());
        // Removing the middle clip leaves the 8000 ms and 4000 ms clips, in their original order.
        assertEquals(4000, left.get(1).getClipDuration());
    }

    private static void finger(View root, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        // The root view receives the event, so the coordinates are relative to the window.
        root.dispatchTouchEvent(e);
        e.recycle();
    }
}
