/*
 * Runnable that the voice-over fragment posts to set up its timeline once the views are laid out.
 */
package com.rd.xpkuisdk.fragment;

/**
 * Posted once the voice-over panel's views exist (they then have their sizes): lays the timeline
 * out over the host's editor and loads the recorded segments.
 */
class InitRunnable implements Runnable
{
    final AudioEditFragment fragment;

    InitRunnable( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Does nothing when the fragment has lost its host or timeline by the time this runs.
        if ( fragment.host != null && fragment.timeline != null )
        {
            fragment.setupTimeline( fragment.host.getEditor() );
        }
    }
}
