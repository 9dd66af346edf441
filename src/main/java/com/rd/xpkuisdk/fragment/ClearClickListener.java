/*
 * Removes every recorded audio by emptying the audios list, the timeline and audioInfos, then
 * refreshes the player, rewinds to 0 and resets the play button, time display and button
 * visibility.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

import com.rd.xpkuisdk.R;

class ClearClickListener implements View.OnClickListener
{
    final AudioEditFragment fragment;

    ClearClickListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onClick( View v )
    {
        // audios and timeline are null-checked, but audioInfos is cleared unconditionally.
        if ( fragment.audios != null )
        {
            fragment.audios.clear();
        }
        if ( fragment.timeline != null )
        {
            fragment.timeline.clear();
        }
        fragment.audioInfos.clear();
        fragment.host.refreshPlayer( true );
        fragment.host.seekTo( 0 );
        fragment.playButton.setImageResource( R.drawable.edit_music_play );
        fragment.updateTime();
        fragment.updateButtonVisibility();
    }
}
