/*
 * Makes the audio behind a tapped thumbnail the current one, unless a recording is in progress;
 * start and move events are ignored.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.ui.ThumbNailListener;

class ThumbChangeListener implements ThumbNailListener
{
    final AudioEditFragment fragment;

    ThumbChangeListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onThumbStart()
    {}

    @Override
    public void onThumbMove( int x, int y, int thumbIndex )
    {}

    @Override
    public void onThumbChanged( boolean isMove, int thumbIndex )
    {
        if ( !fragment.isRecording )
        {
            fragment.selectedIndex = thumbIndex;

            try
            {
                // If the lookup throws, the stack trace is printed and recordingAudio keeps its
                // previous value.
                fragment.recordingAudio = fragment.audioInfos.get( fragment.findAudioIndex( fragment.selectedIndex ) );
            }
            catch( Exception e )
            {
                e.printStackTrace();
            }
            // A found audio drives the volume bar, timeline selection and record state; without
            // one the selection is reset to -1.
            if ( fragment.recordingAudio != null )
            {
                fragment.volumeSeekBar.setProgress( fragment.recordingAudio.getVolume() );
                if ( fragment.timeline != null )
                {
                    fragment.timeline.selectItem(fragment.selectedIndex);
                }
                fragment.updateRecordState(false);
            }
            else
            {
                fragment.selectedIndex = -1;
            }
        }
    }
}
