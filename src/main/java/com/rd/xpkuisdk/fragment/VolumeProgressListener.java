/*
 * Applies volume-bar changes to the selected audio, which is looked up at drag start, updated on
 * each change and released at drag end.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.ui.VerticalSeekBar;

class VolumeProgressListener implements VerticalSeekBar.ProgressListener
{
    /**
     * Set only by onProgressStart, so changes arriving without a start are ignored.
     */
    AudioInfo selectedAudio;
    final AudioEditFragment fragment;

    VolumeProgressListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged( int progress )
    {
        // Changes apply only while a segment is selected and an audio was found at drag start.
        if ( fragment.selectedIndex != -1 && selectedAudio != null )
        {
            selectedAudio.setVolume( progress );
        }
    }

    @Override
    public void onProgressStart()
    {
        int i = fragment.findAudioIndex( fragment.selectedIndex );
        if ( -1 != i )
        {
            selectedAudio = fragment.audioInfos.get( i );
        }
    }

    @Override
    public void onProgressEnd()
    {
        selectedAudio = null;
    }
}
