package com.galledor.crazy.panda;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: starts the stand-in servers, launches the app under Robolectric
 * and writes each screen it reaches to target/screens as a PNG, with its visible texts on stdout.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    private int count;

    @Test
    public void run() throws Exception {
        AppRunner.backend();
        AppRunner.camera();
        {
            final Activity splash = AppRunner.launch();
            show(splash);
            final Intent[] next = new Intent[1];
            AppRunner.runUntil(10, () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
            Activity main = AppRunner.start(next[0]);
            FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
            for (int tab : new int[]{0, 2, 3, 4}) {
                tabHost.getTabWidget().getChildTabViewAt(tab).performClick();
                for (int i = 0; i < 30; i++) {
                    Thread.sleep(100);
                    AppRunner.idle();
                }
                Intent opened = shadowOf(main).getNextStartedActivity();
                if (opened != null && opened.getComponent() == null) {
                    System.out.println("== intent for another app: " + opened);
                    opened = null;
                }
                show(opened == null ? main : AppRunner.start(opened));
            }
        }
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, String.format("%02d-%s.png", ++count, activity.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("== " + png + "\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
