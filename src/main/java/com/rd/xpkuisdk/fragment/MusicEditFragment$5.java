/*
 * Click listener that ends music editing by calling the fragment's finishEditing when its view is
 * tapped.
 */
package com.rd.xpkuisdk.fragment;

import android.view.View;

class MusicEditFragment$5 implements View.OnClickListener {
   final MusicEditFragment fragment;

   MusicEditFragment$5(MusicEditFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(View v) {
      this.fragment.finishEditing();
   }
}
