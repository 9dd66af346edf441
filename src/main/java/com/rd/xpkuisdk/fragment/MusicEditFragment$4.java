/*
 * Click listener for the music edit fragment whose onClick takes no action on the click.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class MusicEditFragment$4 implements View.OnClickListener {
   final MusicEditFragment fragment;

   MusicEditFragment$4(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
   }
}
