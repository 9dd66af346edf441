/*
 * Binds the grid view with id rv_pick_album_list into the fragment's mRecyclerView when
 * constructed and clears it on unbind.
 */
package com.galledor.crazy.panda.album.fragment;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class FragmentPickAlbum_ViewBinding<T extends FragmentPickAlbum> implements Unbinder {
    protected T target;

    @UiThread
    public FragmentPickAlbum_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the layout lacks this id or the view is not a
        // RecyclerView; the quoted field name appears in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_pick_album_list, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled after the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mRecyclerView = null;

        this.target = null;
    }
}
