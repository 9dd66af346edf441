/*
 * Self-reposting task that updates the player's time label and seek bar every 500 ms while the
 * video plays.
 */
package com.galledor.crazy.panda.main.fragment;

class UpdateProgressRunnable implements Runnable {
  final FragmentAlbum album;

  UpdateProgressRunnable(FragmentAlbum album) {
    this.album = album;
  }

  @Override public void run() {
    int pos = 0;
    int duration = 0;
    if (album.mAlbumPlayerView.isPlaying()) {
      duration = album.mAlbumPlayerView.getDuration();
      pos = album.mAlbumPlayerView.getCurrentPosition();
      // A zero duration skips the update, which avoids dividing by zero; position 30000 of 120000
      // ms gives 25 percent.
      if (duration > 0) {
        long percent = (100 * pos) / duration;
        album.mAlbumPlayTimeTV.setText(album.formatTime(pos) + "/" + album.durationText);
        album.mAlbumSeekBar.setProgress((int) percent);
      }
    }
    // album.updateProgressTask is reposted whether or not the player is playing, so the loop keeps
    // running while paused until it is removed from the handler.
    album.handler.postDelayed(album.updateProgressTask, 500);
  }
}
