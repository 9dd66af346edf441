/*
 * Handles clicks through ButterKnife's DebouncingOnClickListener, which ignores taps that come in
 * rapid succession; each accepted click calls processMedia on the FragmentAlbum it was given.
 */
package com.galledor.crazy.panda.main.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class ProcessMediaClickListener extends DebouncingOnClickListener {

    final FragmentAlbum_ViewBinding binding;
    final FragmentAlbum album;

    ProcessMediaClickListener(FragmentAlbum_ViewBinding binding, FragmentAlbum target) {
        this.binding = binding;
        album = target;
    }

    @Override
    public void doClick(View v) {
        album.processMedia();
    }
}
