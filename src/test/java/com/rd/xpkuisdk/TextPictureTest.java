/*
 * Opens the text-picture screen directly and checks that its text box refuses a new line once six
 * lines are present. It then types two lines, picks a text colour from the swatch picker and right
 * alignment, and reads the result intent the right button sets. The result must carry one PNG
 * image clip, plus text info holding the same text, colour and side.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galledor.crazy.panda.AppRunner;
import com.rd.xpk.editor.modal.ImageObject;
import com.rd.xpkuisdk.model.ExtPicInfo;
import com.rd.xpkuisdk.ui.ColorPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;

import cn.com.galledor.crazy.panda.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text as a picture (ExtPhotoActivity), opened as the storyboard's "add text"
 * opens it: the text, a text colour and the alignment become a PNG picture clip with the extras
 * EditPreviewActivity reads (extra_media_list, extra_media_objects_ext_isextpic 1,
 * extra_ext_pic_info). Checked on the way: a seventh line is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class TextPictureTest {

    @Test
    public void textColourAndAlignmentBecomeAPictureClip() throws Exception {
        AppRunner.backend();
        Activity app = AppRunner.launch();
        PickTestMedia.initEditor(app.getApplicationContext());
        // Started by class name with no extras, from the launched app activity.
        Activity screen = AppRunner.start(new Intent().setClassName(app, "com.rd.xpkuisdk.ExtPhotoActivity"));
        AppRunner.runUntil(1, () -> false);

        EditText text = (EditText) screen.findViewById(R.id.exteditpic);
        text.setText("一\n二\n三\n四\n五\n六");
        AppRunner.idle();
        assertEquals(6, text.getLineCount());
        // Enter on six lines is consumed (true) yet leaves the text unchanged, so a seventh line
        // cannot be typed.
        assertTrue(text.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals("一\n二\n三\n四\n五\n六", text.getText().toString());

        text.setText("你好\n世界");
        ((RadioGroup) screen.findViewById(R.id.rgtxColor)).check(R.id.txcolor);
        // Looks up the ColorPicker inside the txColorPicker container.
        ColorPicker swatches = PickTestMedia.find(screen.findViewById(R.id.txColorPicker), ColorPicker.class);
        // Idles so the picker has its size; the tap's x of width × 2.5/12 is the middle of the
        // third twelfth, e.g. x = 50 for a 240 px picker.
        AppRunner.idle();
        // the third swatch (no "no colour" swatch in the text picture's pickers): red
        tap(swatches, swatches.getWidth() * 2.5f / 12, swatches.getHeight() / 2f);
        ((RadioGroup) screen.findViewById(R.id.rgtxSide)).check(R.id.rightside);
        // The right button sets the result and finishes the screen.
        screen.findViewById(R.id.right).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(1, result.getIntExtra("extra_media_objects_ext_isextpic", 0));
        ArrayList<ImageObject> list = result.getParcelableArrayListExtra("extra_media_list");
        assertEquals(1, list.size());
        File png = new File(list.get(0).getPath());
        assertTrue(png.getName().endsWith(".png"));
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
        ExtPicInfo info = result.getParcelableExtra("extra_ext_pic_info");
        assertEquals("你好\n世界", info.getText());
        // The colour of the swatch tapped above, as an ARGB int.
        assertEquals(0xffe60012, info.getTextColor());
        // rightside comes back as side 2.
        assertEquals(2, info.getSide());
        assertTrue(screen.isFinishing());
    }

    private static void tap(View view, float x, float y) {
        // Both events share the same down time; the up is stamped 50 ms later, making one short
        // press at a single point.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
