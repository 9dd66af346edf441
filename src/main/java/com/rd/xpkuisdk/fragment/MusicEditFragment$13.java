/*
 * Forwards the vertical seek bar's progress to the fragment's volume listener, and skips the call
 * when no listener is set. Touch start and stop do nothing.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.ui.VerticalSeekBar;

class MusicEditFragment$13 implements VerticalSeekBar.ProgressListener {
   final MusicEditFragment fragment;

   MusicEditFragment$13(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onProgressChanged(int progress) {
      if(this.fragment.volumeListener != null) {
         this.fragment.volumeListener.setVolume(progress);
      }

   }

   @Override
   public void onStartTrackingTouch() {
   }

   @Override
   public void onStopTrackingTouch() {
   }
}
