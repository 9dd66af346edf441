/*
 * Play/pause listener that pauses when the fragment's playing flag is set and plays otherwise, so
 * each click flips the state.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class MusicEditFragment$12 implements View.OnClickListener {
   final MusicEditFragment fragment;

   MusicEditFragment$12(MusicEditFragment fragment) {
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
