/*
 * On click, calls selectAudioAt with the current playback position and deletes the audio only when
 * that call returns true.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class AddAudioClickListener implements View.OnClickListener
{
    final AudioEditFragment fragment;

    AddAudioClickListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        if ( fragment.selectAudioAt( fragment.host.getPlaybackPosition(), true ) )
        {
            fragment.deleteAudio();
        }
    }
}
