/*
 * Keeps the timeline offset, player position and time display in step with scrolling of the scroll
 * view.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;

class TimelineScrollListener implements ScrollListener
{
    final AudioEditFragment fragment;
    /**
     * Most recent scroll X read from the scroll view by the change and touch-scroll callbacks.
     */
    int lastScrollX = 0;

    TimelineScrollListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged( View v, int x, int y, boolean user )
    {
        lastScrollX = fragment.scrollView.getScrollX();
        // Only scrolls not flagged as user-driven seek the player, and none do while recording.
        if ( !user && fragment.host != null && !fragment.isRecording )
        {
            fragment.host.seekTo( fragment.pixelToTime( x ) );
        }
        if ( fragment.timeline != null )
        {
            fragment.timeline.setScrollOffset(lastScrollX);
        }
        fragment.updateTime();
    }

    @Override
    public void onTouchScroll( View v, int x, int y, boolean user )
    {
        // Same handling as onScrollChanged, for touch-driven scrolling.
        lastScrollX = fragment.scrollView.getScrollX();
        if ( !user && fragment.host != null && !fragment.isRecording )
        {
            fragment.host.seekTo( fragment.pixelToTime( x ) );
        }
        if ( fragment.timeline != null )
        {
            fragment.timeline.setScrollOffset(lastScrollX);
        }
        fragment.updateTime();
    }

    @Override
    public void onScrollEnd( View v, int x, int y, boolean user )
    {
        // At scroll end the offset is updated only when not recording; the time display is
        // refreshed either way.
        if ( fragment.timeline != null && !fragment.isRecording )
        {
            fragment.timeline.setScrollOffset( fragment.scrollView.getScrollX() );
        }
        fragment.updateTime();
    }
}
