/*
 * Forwards every click on its view, with no debouncing, to toggleChooseMode on the FragmentAlbum
 * it was built with.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

class AlbumClickListener implements View.OnClickListener {

    final FragmentAlbum album;

    AlbumClickListener(FragmentAlbum album) {
        this.album = album;
    }

    @Override
    public void onClick(View v) {
        album.toggleChooseMode();
    }
}
