/*
 * Scroll listener that passes the horizontal scroll offset to onTimelineMove for fling, idle and
 * touch events, ignoring any scroll flagged appScroll, so only user scrolling reaches it.
 */
package com.rd.xpkuisdk;

import android.view.View;

import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;

class SubtitleEditor$4 implements ScrollListener {
    final SubtitleEditor editor;

    SubtitleEditor$4(SubtitleEditor editor) {
        this.editor = editor;
    }

    @Override
    public void onFling(View view, int scrollX, int scrollY, boolean appScroll) {
        if(!appScroll) {
            this.editor.onTimelineMove(scrollX);
        }

    }

    @Override
    public void onScrollIdle(View view, int scrollX, int scrollY, boolean appScroll) {
        if(!appScroll) {
            this.editor.onTimelineMove(scrollX);
        }

    }

    @Override
    public void onTouchScroll(View view, int scrollX, int scrollY, boolean appScroll) {
        if(!appScroll) {
            this.editor.onTimelineMove(scrollX);
        }

    }
}
