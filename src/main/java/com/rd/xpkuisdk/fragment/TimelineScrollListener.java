package com.rd.xpkuisdk.fragment;

import android.view.View;

import com.rd.xpkuisdk.videoeditor.widgets.ScrollListener;

class TimelineScrollListener implements ScrollListener
{
    final AudioEditFragment fragment;
    int lastScrollX = 0;

    TimelineScrollListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChanged( View v, int x, int y, boolean user )
    {
        // Reads the timeline's own scroll offset rather than the x argument.
        lastScrollX = fragment.timeline.getScrollX();
        // Only non-user scrolls seek, and never while recording, so a recording's position is not
        // moved.
        if ( !user && fragment.host != null && !fragment.recording )
        {
            fragment.host.seekTo( fragment.scrollToTime( x ) );
        }
        if ( fragment.callback != null )
        {
            fragment.callback.onScroll(lastScrollX);
        }
        fragment.syncPlayback();
    }

    @Override
    public void onTouchScroll( View v, int x, int y, boolean user )
    {
        // Same handling as onScrollChanged.
        lastScrollX = fragment.timeline.getScrollX();
        if ( !user && fragment.host != null && !fragment.recording )
        {
            fragment.host.seekTo( fragment.scrollToTime( x ) );
        }
        if ( fragment.callback != null )
        {
            fragment.callback.onScroll(lastScrollX);
        }
        fragment.syncPlayback();
    }

    /**
     * No seek when scrolling stops; this only reports the offset, and not while recording.
     */
    @Override
    public void onScrollStopped( View v, int x, int y, boolean user )
    {
        if ( fragment.callback != null && !fragment.recording )
        {
            fragment.callback.onScroll( fragment.timeline.getScrollX() );
        }
        fragment.syncPlayback();
    }
}
