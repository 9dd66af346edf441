/*
 * Click listener that toggles playback: it pauses when the fragment's playing flag is set and
 * plays otherwise.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class MusicEditFragment$6 implements View.OnClickListener {
   final MusicEditFragment fragment;

   MusicEditFragment$6(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      if(this.fragment.playing) {
         this.fragment.pause();
      } else {
         this.fragment.play();
      }

   }
}
