/*
 * LinearLayout used as the draggable content of an AlbumViewer. Once setViewer links it, it asks
 * the viewer whether layout is frozen and skips its own layout requests during a drag; forced
 * layouts are logged.
 */
package com.galledor.crazy.panda.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

public class AlbumViewerLayout extends LinearLayout {

    private AlbumViewer viewer;

    public AlbumViewerLayout(Context context) {
        super(context);
    }

    public AlbumViewerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumViewerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setViewer(AlbumViewer viewer) {
        this.viewer = viewer;
    }

    // layout requests are dropped while the parent viewer has frozen its layout
    @Override
    public void requestLayout() {
        if (viewer != null) {
            Log.e("asdf", "requestLayout " + String.valueOf(viewer.isLayoutFrozen()));
        }
        // With no viewer linked yet, as during inflation before the viewer's onFinishInflate,
        // requests pass through normally.
        if (viewer == null || !viewer.isLayoutFrozen()) {
            super.requestLayout();
        }
    }

    @Override
    public void forceLayout() {
        super.forceLayout();
        Log.e("asdf", "forceLayout");
    }
}
