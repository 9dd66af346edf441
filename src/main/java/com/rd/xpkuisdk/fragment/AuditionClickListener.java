/*
 * Starts an audition of the edit: audio infos are saved and the player is refreshed before
 * playback starts, and then the host seeks back to 0.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class AuditionClickListener implements View.OnClickListener
{
    final AudioEditFragment fragment;

    AuditionClickListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        fragment.saveAudioInfos();
        fragment.host.refreshPlayer( true );
        fragment.startPlayback();
        fragment.host.seekTo( 0 );
    }
}
