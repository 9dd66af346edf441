/*
 * Binds the four views of one album list row into an ImageViewHolder and clears them again on
 * unbind.
 */
package com.galledor.crazy.panda.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.com.galledor.crazy.panda.R;

public class PickAlbumListAdapter$ImageViewHolder_ViewBinding<T extends PickAlbumListAdapter.ImageViewHolder> implements Unbinder {
    protected T target;

    public PickAlbumListAdapter$ImageViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it; a missing view or wrong type
        // makes findRequiredViewAsType throw, naming the quoted field in the message.
        target.nItemImageIV = Utils.findRequiredViewAsType(source, R.id.iv_fragment_pick_album_list_item_image, "field 'nItemImageIV'", ImageView.class);
        target.nItemTypeIV = Utils.findRequiredViewAsType(source, R.id.iv_fragment_pick_album_list_item_type, "field 'nItemTypeIV'", ImageView.class);
        target.nItemDurationTV = Utils.findRequiredViewAsType(source, R.id.tv_fragment_pick_album_list_item_duration, "field 'nItemDurationTV'", TextView.class);
        target.nItemChoosenIV = Utils.findRequiredViewAsType(source, R.id.iv_fragment_pick_album_list_item_choosen, "field 'nItemChoosenIV'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws, so each binding can be released
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.nItemImageIV = null;
        target.nItemTypeIV = null;
        target.nItemDurationTV = null;
        target.nItemChoosenIV = null;

        this.target = null;
    }
}
