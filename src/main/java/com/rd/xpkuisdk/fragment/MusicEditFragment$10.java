/*
 * Touch listener for the range seek bar that stops playback as soon as the user starts dragging a
 * handle.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.ui.RangeSeekBarBaidu;

class MusicEditFragment$10 implements RangeSeekBarBaidu.SeekTouchListener {
   final MusicEditFragment fragment;

   MusicEditFragment$10(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onTouchStart() {
      this.fragment.stop();
   }
}
