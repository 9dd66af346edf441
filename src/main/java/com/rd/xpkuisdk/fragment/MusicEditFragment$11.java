/*
 * Keeps the fragment's trim range in step with the range seek bar. Each change stores the new
 * bounds, refreshes the landscape labels and seeks the player to the start. Releasing the left
 * handle plays and releasing the right one pauses.
 */
package com.rd.xpkuisdk.fragment;

import com.rd.xpkuisdk.util.TimeFormatter;
import com.rd.xpkuisdk.ui.RangeSeekBarBaidu;

class MusicEditFragment$11 implements RangeSeekBarBaidu.RangeChangeListener<Long> {
   final MusicEditFragment fragment;

   MusicEditFragment$11(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onRangeChanged(RangeSeekBarBaidu<?> rangeSeekBarBaidu, Long min, Long max) {
      this.fragment.startPosition = min.longValue();
      this.fragment.endPosition = max.longValue();
      if(this.fragment.landscape) {
         this.fragment.startText.setText(TimeFormatter.format(this.fragment.startPosition));
         this.fragment.endText.setText(TimeFormatter.format(this.fragment.endPosition));
      }

      // The player seeks only when the start differs from the current position. For example,
      // dragging the start to 5000 ms calls seekTo(5000).
      if(this.fragment.mediaPlayer != null && min.longValue() != this.fragment.mediaPlayer.getCurrentPosition()) {
         this.fragment.mediaPlayer.seekTo(Integer.parseInt(String.valueOf(min)));
      }

   }

   @Override
   public void onTouchStart() {
   }

   @Override
   public void onLeftTouchUp(long value) {
      this.fragment.play();
   }

   @Override
   public void onRightTouchUp(long value) {
      this.fragment.pause();
   }
}
