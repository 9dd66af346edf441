package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.videoeditor.widgets.TimelineDragListener;

class TimelineDragHandler implements TimelineDragListener
{
    final AudioEditFragment fragment;
    boolean wasPlaying = false;

    TimelineDragHandler( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onDragStart()
    {
        // Capture the play state before pausing, or it would always read as paused.
        wasPlaying = fragment.host.isPlaying();
        fragment.pausePlayback();
        // Seek right away so the shown frame matches the scroll position where the drag began.
        fragment.host.seekTo( fragment.scrollToTime( fragment.timeline.getScrollX() ) );
    }

    @Override
    public void onDragging()
    {
        int x = fragment.timeline.getScrollX();
        fragment.callback.onScroll( x );
        // Every drag step seeks, so playback follows the finger.
        fragment.host.seekTo( fragment.scrollToTime( x ) );
        fragment.syncPlayback();
    }

    @Override
    public void onDragEnd()
    {
        int x = fragment.timeline.getScrollX();
        fragment.callback.onScroll( x );
        fragment.host.seekTo( fragment.scrollToTime( x ) );
        fragment.syncPlayback();
        if ( wasPlaying )
        {
            wasPlaying = false;
        }
        fragment.timeline.stopScroll();
    }
}
