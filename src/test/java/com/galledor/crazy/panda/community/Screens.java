/*
 * Helpers that drive Robolectric-hosted screens for the community tests: starting the main
 * activity, tapping tabs, reading and finding text in view trees, clicking by visible text,
 * binding RecyclerView rows, registering playable media, pressing dialog buttons, and reading
 * toasts or adapter sizes. Actions that trigger posted work end with AppRunner.idle so their
 * effects are in place for the next assertion. Lookups work on the live view tree, so callers
 * fetch rows again after anything that rebinds a list.
 */
package com.galledor.crazy.panda.community;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galledor.crazy.panda.AppRunner;
import com.galledor.crazy.panda.main.activity.MainActivity;

import android.support.v7.app.AlertDialog;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** The community tests' ways into the app and onto its screens. */
final class Screens {
    private Screens() {
    }

    /** The main screen, started as the splash starts it. */
    static MainActivity main() throws Exception {
        // Brings the backend up before the activity starts, so the first screen requests reach a
        // server; the returned server is not needed here.
        AppRunner.backend();
        return (MainActivity) AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    static void tab(Activity main, int index) {
        FragmentTabHost tabHost = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Clicking the tab's own view does what a user tap does; the idle then lets the tab switch
        // and any started work run.
        tabHost.getTabWidget().getChildTabViewAt(index).performClick();
        AppRunner.idle();
    }

    /** The visible texts under the view, depth first. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Returning here prunes the whole subtree, so text inside a GONE or INVISIBLE container is
        // skipped even when its own view is visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views add nothing, so the list holds only text a user could read.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the clickable view holding the text (or the text view itself). */
    static void clickText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            // Fails with the missing text in the message instead of a null pointer further on.
            throw new AssertionError("no view shows " + text);
        }
        // Climbs from the text view to the nearest ancestor with a click listener, since a row
        // often handles clicks on a container; if none has one, it stops at the topmost View and
        // that click reaches no listener.
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppRunner.idle();
    }

    static View find(View view, String text) {
        // Matches the whole text exactly and ignores visibility, unlike texts(); the first match
        // in depth-first order wins, so duplicate labels resolve to the earliest one.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lays the list out again and returns the view shown for the adapter position. */
    static View row(RecyclerView list, int position) {
        // Scrolling first makes the layout manager bind the requested position; the exact 1080 by
        // 1920 measure and layout give the list a size, so rows bind without waiting for a drawn
        // frame.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position is still not laid out, for example one beyond the adapter size.
        return holder == null ? null : holder.itemView;
    }

    /** Lets the player stand-in (Robolectric's MediaPlayer) play the URL as a clip of the given length. */
    static void playable(String url, int millis) {
        // MediaInfo takes the clip length in milliseconds and a preparation delay of 0, so the
        // player prepares at once and reports that length; it must be registered before the screen
        // starts playing the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    /** The dialog showing now, after its button was clicked (BUTTON_POSITIVE etc.); fails when none shows. */
    static AlertDialog click(int button) {
        // Casts the latest dialog, so a dialog of another class throws ClassCastException rather
        // than reaching the check below.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog showing");
        }
        // getButton takes DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL;
        // idling runs the work the button's listener posts.
        dialog.getButton(button).performClick();
        AppRunner.idle();
        return dialog;
    }

    static String toast() {
        // Only the most recent toast is read, so an assertion has to follow the action that shows
        // it before another toast appears.
        return ShadowToast.getTextOfLatestToast();
    }

    static int count(RecyclerView list) {
        // Zero until an adapter is attached, which lets polling begin before the screen sets one.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }
}
