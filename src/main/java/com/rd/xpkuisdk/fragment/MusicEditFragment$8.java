/*
 * Applies the fade checkbox to the fade controller. The checkbox has already toggled when onClick
 * runs, so checked means fade in and unchecked means fade out.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class MusicEditFragment$8 implements View.OnClickListener {
   final MusicEditFragment fragment;

   MusicEditFragment$8(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      if(this.fragment.fadeCheckBox.isChecked()) {
         this.fragment.fadeController.fadeIn();
      } else {
         this.fragment.fadeController.fadeOut();
      }

   }
}
