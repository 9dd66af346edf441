/*
 * Seek bar listener that seeks the player while the user drags and keeps the controller on screen
 * until the touch ends.
 */
package com.galledor.crazy.panda.main.fragment;

import android.widget.SeekBar;

class PlaybackSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final FragmentAlbum album;

  PlaybackSeekBarListener(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void onStopTrackingTouch(SeekBar seekBar) {
    album.handler.postDelayed(album.hideControllerTask, 5000L);
  }

  @Override public void onStartTrackingTouch(SeekBar seekBar) {
    // Cancels the pending hide so the controller stays visible during a drag; onStopTrackingTouch
    // posts it again.
    album.handler.removeCallbacks(album.hideControllerTask);
  }

  @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser) {
      // Progress is a percentage: 40 of a 90000 ms duration seeks to 36000 ms. Changes made from
      // code, such as those by UpdateProgressRunnable, are ignored.
      int pos = album.mAlbumPlayerView.getDuration() * progress / 100;
      album.mAlbumPlayerView.seekTo(pos);
      album.mAlbumPlayTimeTV.setText(album.formatTime(pos) + "/" + album.durationText);
    }
  }
}
