package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.AudioPlayer.MusicChangeListener;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.util.TimeFormatter;

class MusicProgressListener implements MusicChangeListener
{
    final AudioEditFragment fragment;

    MusicProgressListener( AudioEditFragment fragment )
    {
        this.fragment = fragment;
    }

    @Override
    public void onStart()
    {}

    @Override
    public void onProgress( int current, int total )
    {
        // Once playback enters the theme tail, an active recording is stopped at the current
        // position. This check runs first, so the recording checks below see the state after
        // stopRecord.
        if ( current > total - MusicManager.getInstance().getTailLength() && fragment.recording )
        {
            fragment.stopRecord(current);
        }
        fragment.updateTimeDisplay(current);
        if ( fragment.recording && fragment.callback != null )
        {
            fragment.callback.onRecordProgress( AudioEditFragment.nextAudioId, fragment.recordStartPos, current );
        }
        // Landscape shows the time in nameText; portrait uses currentTimeText with the two-flag
        // format.
        if ( fragment.landscape )
        {
            fragment.nameText.setText( TimeFormatter.format(current) );
        }
        else
        {
            fragment.currentTimeText.setText( TimeFormatter.format(current, true, true) );
        }
    }

    /**
     * A recording still open at the end is reported and stopped at the full duration, not at the
     * last progress tick.
     */
    @Override
    public void onComplete()
    {
        if ( fragment.recording )
        {
            if ( fragment.callback != null )
            {
                fragment.callback.onRecordProgress( AudioEditFragment.nextAudioId, fragment.recordStartPos, fragment.duration );
            }
            fragment.stopRecord(fragment.duration);
        }
        fragment.playButton.setImageResource(R.drawable.edit_music_play);
    }
}
