/*
 * Keeps playback in step with timeline dragging: a drag start pauses and seeks to the scroll
 * position, each move re-seeks and refreshes, and the end resumes playback only if it was playing
 * before.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;

class TimelineDragHandler implements TimelineDragListener
{
    final AudioEditFragment fragment;
    /**
     * Captured at drag start so onDragEnd knows whether to restart playback, and cleared once it
     * does.
     */
    boolean wasPlaying = false;

    TimelineDragHandler( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onDragStart()
    {
        wasPlaying = fragment.host.isPlaying();
        fragment.pausePlayback();
        fragment.host.seekTo( fragment.pixelToTime( fragment.scrollView.getScrollX() ) );
    }

    @Override
    public void onDragMove()
    {
        int x = fragment.scrollView.getScrollX();
        fragment.timeline.setScrollOffset( x );
        fragment.host.seekTo( fragment.pixelToTime( x ) );
        fragment.updateTime();
    }

    @Override
    public void onDragEnd()
    {
        int x = fragment.scrollView.getScrollX();
        fragment.timeline.setScrollOffset( x );
        fragment.host.seekTo( fragment.pixelToTime( x ) );
        fragment.updateTime();
        if ( wasPlaying )
        {
            wasPlaying = false;
            fragment.startPlayback();
        }
        // resetDragging runs last, after the final seek and any restart.
        fragment.scrollView.resetDragging();
    }
}
