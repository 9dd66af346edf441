/*
 * Base FragmentActivity for the editor's screens. It pairs AnalysisLoader's page start and end
 * with resume and pause under pageName, and gives subclasses an event logger and an empty click
 * handler to override.
 */
package com.rd.xpkuisdk;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.rd.ianalysis.AnalysisLoader;

/**
 * Base of the editor's screens: reports the page to AnalysisLoader while it is shown, logs named
 * events, and receives the layouts' clicks (android:onClick="clickView"), which the screens
 * handle in their overrides.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Page name for AnalysisLoader; screens set it in onCreate (it is also the title some of them
     * show).
     */
    protected String pageName = "";

    /**
     * Called when a screen must put its requested orientation back.
     */
    public interface OrientationCallback {
        void onOrientationChange();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with pageEnd in onPause under the same pageName, so both calls use the same name
        // only if pageName stays unchanged while the screen is resumed.
        AnalysisLoader.pageStart(this, pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalysisLoader.pageEnd(this, pageName);
    }

    protected void logEvent(String eventId, String label) {
        AnalysisLoader.onEvent(this, eventId, label);
    }

    /**
     * Empty by default; android:onClick in a layout needs this public method with a View parameter
     * to exist.
     */
    public void clickView(View v) {
    }
}
