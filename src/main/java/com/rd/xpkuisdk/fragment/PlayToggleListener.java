/*
 * Toggles playback on click, pausing when the host is playing and starting otherwise; the click
 * does nothing while host is null.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class PlayToggleListener implements View.OnClickListener
{
    final AudioEditFragment fragment;

    PlayToggleListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        if ( fragment.host != null )
        {
            if ( fragment.host.isPlaying() )
            {
                fragment.pausePlayback();
            }
            else
            {
                fragment.startPlayback();
            }
        }
    }
}
