/*
 * Runs once the media player has prepared the track. It seeks to the saved start, sizes the range
 * seek bar to the track's duration and fills the duration labels for the current orientation.
 */
package com.rd.xpkuisdk.fragment;

import android.media.MediaPlayer;

import com.rd.xpkuisdk.util.TimeFormatter;

class MusicEditFragment$2 implements MediaPlayer.OnPreparedListener {
   final MusicEditFragment fragment;

   MusicEditFragment$2(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onPrepared(MediaPlayer mp) {
      if(this.fragment.mediaPlayer != null) {
         this.fragment.mediaPlayer.seekTo((int)this.fragment.startPosition);
         if(this.fragment.rangeSeekBar != null) {
            this.fragment.rangeSeekBar.setRange(Long.valueOf(0L), Long.valueOf(mp.getDuration()));
            this.fragment.rangeSeekBar.setStart(Long.valueOf(this.fragment.startPosition));
            // An end position of 0 counts as unset, so the end handle goes to the full duration.
            // For example, a 180000 ms track with endPosition 0 gets an end of 180000, while
            // endPosition 60000 keeps 60000.
            if(this.fragment.endPosition != 0L) {
               this.fragment.rangeSeekBar.setEnd(Long.valueOf(this.fragment.endPosition));
            } else {
               this.fragment.rangeSeekBar.setEnd(Long.valueOf(mp.getDuration()));
            }
         }

         if(this.fragment.landscape) {
            if(this.fragment.totalDurationText != null) {
               this.fragment.totalDurationText.setText(TimeFormatter.format(mp.getDuration()));
               this.fragment.startText.setText(TimeFormatter.format(this.fragment.startPosition));
               this.fragment.endText.setText(TimeFormatter.format(this.fragment.endPosition));
            }
         } else if(this.fragment.portraitDurationText != null) {
            this.fragment.portraitDurationText.setText(TimeFormatter.format(mp.getDuration()));
         }
      }

   }
}
