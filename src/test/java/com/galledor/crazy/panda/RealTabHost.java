package com.galledor.crazy.panda;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and puts their indicators in
 * the TabHost instead of its TabWidget; the app reaches its tabs through the TabWidget, as on a
 * phone. These empty shadows stand in place of Robolectric's, so the platform's code runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
