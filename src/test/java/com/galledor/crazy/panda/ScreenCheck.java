package com.galledor.crazy.panda;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;

/**
 * Draws a screen as a 1080x1920 phone would and checks that the views a person needs are on it:
 * shown, inside the screen, big enough to see and tap, and labelled with a word that can be seen: a
 * text on or in the view, or a shown text that names it as its {@code labelFor}. A content
 * description alone is not seen.
 */
public final class ScreenCheck {

    private ScreenCheck() {
    }

    public static void assertShown(Activity activity, int... ids) {
        View root = activity.getWindow().getDecorView();
        layOut(root);
        for (int id : ids) {
            View view = activity.findViewById(id);
            assertTrue(name(root, id) + " is not in the layout", view != null);
            assertShown(view, name(root, id));
        }
    }

    /** For a screen that is not an activity's window (a dialog's or popup's root): lays it out and checks its views. */
    public static void assertShown(View root, int... ids) {
        if (root.getParent() == null) {
            layOut(root);
        }
        for (int id : ids) {
            View view = root.findViewById(id);
            assertTrue(name(root, id) + " is not in the layout", view != null);
            assertShown(view, name(root, id));
        }
    }

    private static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private static void assertShown(View view, String name) {
        assertTrue(name + " is not shown", view.isShown());
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect rect = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
        assertTrue(name + " is too small to see: " + rect, rect.width() >= 10 && rect.height() >= 10);
        assertTrue(name + " is off the screen: " + rect, rect.left >= 0 && rect.top >= 0 && rect.right <= 1080 && rect.bottom <= 1920);
        assertTrue(name + " has no word on it", hasWord(view) || hasLabel(view.getRootView(), view.getId()));
    }

    private static boolean hasLabel(View view, int id) {
        if (view.isShown() && view instanceof TextView && view.getLabelFor() == id && id != View.NO_ID) {
            return hasWord(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasLabel(group.getChildAt(i), id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean hasWord(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            return text.getText().toString().trim().length() > 0
                    || (text.getHint() != null && text.getHint().toString().trim().length() > 0);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (hasWord(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String name(View root, int id) {
        try {
            return root.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "view " + id;
        }
    }
}
