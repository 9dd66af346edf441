/*
 * Resets the playback position and refreshes the time display, seeking to 30 when any audio info
 * exists and to 0 when the list is empty.
 */
package com.rd.xpkuisdk.fragment;

class ScrollResetRunnable implements Runnable
{
    final AudioEditFragment fragment;

    ScrollResetRunnable( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        if ( !fragment.audioInfos.isEmpty() )
        {
            fragment.host.seekTo( 30 );
            fragment.updateTime();
        }
        else
        {
            fragment.host.seekTo( 0 );
            fragment.updateTime();
        }
    }
}
