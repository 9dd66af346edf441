/*
 * Runnable that calls scrollToTime with the host's current playback position each time it runs.
 */
package com.rd.xpkuisdk.fragment;

class PositionUpdater implements Runnable
{
    final AudioEditFragment fragment;

    PositionUpdater( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        fragment.scrollToTime(fragment.host.getPlaybackPosition());
    }
}
