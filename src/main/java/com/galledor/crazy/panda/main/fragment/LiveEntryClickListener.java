/*
 * Debounced click handler created by FragmentSquare_ViewBinding that sends a tap on the live entry
 * to square.gotoLiveList and ignores repeated taps inside the debounce window.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class LiveEntryClickListener extends DebouncingOnClickListener {
  final FragmentSquare_ViewBinding binding;
  final FragmentSquare square;

  LiveEntryClickListener(FragmentSquare_ViewBinding binding, FragmentSquare square) {
    this.binding = binding;
    this.square = square;
  }

  @Override public void doClick(View view) {
    square.gotoLiveList();
  }
}
