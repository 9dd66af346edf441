/*
 * Debounced click handler created by FragmentAlbum_ViewBinding that passes a tap on the player
 * area to album.onClickPlayer and ignores repeated taps inside the debounce window.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class PlayerWrapperClickListener extends DebouncingOnClickListener {

  final FragmentAlbum_ViewBinding binding;
  final FragmentAlbum album;

  PlayerWrapperClickListener(FragmentAlbum_ViewBinding binding, FragmentAlbum album) {
    this.binding = binding;
    this.album = album;
  }

  @Override public void doClick(View view) {
    album.onClickPlayer();
  }
}
