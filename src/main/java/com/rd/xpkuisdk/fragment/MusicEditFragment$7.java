/*
 * Click listener that clears the chosen music, puts the default name back in the portrait label,
 * then refreshes the music view.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class MusicEditFragment$7 implements View.OnClickListener {
   final MusicEditFragment fragment;

   MusicEditFragment$7(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      this.fragment.resetMusic();
      this.fragment.portraitNameText.setText(MusicEditFragment.defaultName);
      this.fragment.refreshMusic();
   }
}
