/*
 * Click listener that finishes music editing through the fragment's finishEditing method.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class MusicEditFragment$9 implements View.OnClickListener {
   final MusicEditFragment fragment;

   MusicEditFragment$9(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      this.fragment.finishEditing();
   }
}
