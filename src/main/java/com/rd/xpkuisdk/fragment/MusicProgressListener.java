/*
 * Playback callback that keeps an active recording, its timeline segment and the time display in
 * step with the player.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.EditorActivity;
import com.rd.xpkuisdk.MusicManager;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.util.TimeFormatter;

class MusicProgressListener implements EditorActivity.PlaybackListener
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
        // A recording stops once the position enters the theme tail; e.g. total 10000 and tail
        // 2000 stop it at any current above 8000.
        if ( current > total - MusicManager.getInstance().getTailLength() && fragment.isRecording )
        {
            fragment.stopRecord(current);
        }
        fragment.updateTime();
        if ( fragment.isRecording && fragment.timeline != null )
        {
            // While recording, the segment for the pending audio id is stretched from the record
            // start to the current position.
            fragment.timeline.updateSegment( AudioEditFragment.nextAudioId, fragment.recordStartPos, current );
        }
        // Landscape shows the time in the title, portrait in the current-time text with the extra
        // format flags.
        if ( fragment.landscpae )
        {
            fragment.titleText.setText( TimeFormatter.format(current) );
        }
        else
        {
            fragment.currentTimeText.setText( TimeFormatter.format(current, true, true) );
        }
    }

    @Override
    public void onComplete()
    {
        // A recording still running at completion has its segment grown to the full duration
        // before being stopped there.
        if ( fragment.isRecording )
        {
            if ( fragment.timeline != null )
            {
                fragment.timeline.updateSegment( AudioEditFragment.nextAudioId, fragment.recordStartPos, fragment.durarion );
            }
            fragment.stopRecord(fragment.durarion);
        }
        fragment.playButton.setImageResource(R.drawable.edit_music_play);
    }
}
