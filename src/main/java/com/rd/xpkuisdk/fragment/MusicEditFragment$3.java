/*
 * When playback completes, clears the fragment's playing flag, switches the button back to the
 * play icon and resets the range seek bar.
 */
package com.rd.xpkuisdk.fragment;

import android.media.MediaPlayer;

import com.rd.xpkuisdk.R;

class MusicEditFragment$3 implements MediaPlayer.OnCompletionListener {
   final MusicEditFragment fragment;

   MusicEditFragment$3(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onCompletion(MediaPlayer mp) {
      this.fragment.playing = false;
      this.fragment.playButton.setImageResource(R.drawable.edit_music_play);
      this.fragment.rangeSeekBar.reset();
   }
}
