/*
 * Toggles the chosen state of one album item when its image is tapped, tells PickAlbumActivity to
 * add or drop the item's local path, then has the adapter redraw that row. It reads the adapter's
 * items, fragment and albumType fields directly.
 */
package com.galledor.crazy.panda.adapter;

import android.view.View;

import com.galledor.crazy.panda.album.PickAlbumActivity;
import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

/**
 * item点击监听
 */

class ItemClickListener implements View.OnClickListener {
    final PickAlbumListAdapter adapter;
    final int position;

    ItemClickListener(PickAlbumListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        final IPCMediaBean IPCMediaBean = adapter.items.get(position);
        // The host activity must be a PickAlbumActivity, otherwise this cast throws
        // ClassCastException.
        PickAlbumActivity activity = (PickAlbumActivity) adapter.fragment.getActivity();
        if (IPCMediaBean.getItemChosenState() == AlbumConstants.ItemChosenState.ITEM_STATE_CHOSEN) {
            IPCMediaBean.setItemChosenState(AlbumConstants.ItemChosenState.ITEM_STATE_NORMAL);
            // Any album type other than IMAGE is reported to the activity as video.
            if (adapter.albumType == AlbumConstants.AlbumType.IMAGE.ordinal()) {
                activity.setImageList(IPCMediaBean.getLocalMediaPath(),false);
            } else {
                activity.setVideoList(IPCMediaBean.getLocalMediaPath(),false);
            }
        } else {
            IPCMediaBean.setItemChosenState(AlbumConstants.ItemChosenState.ITEM_STATE_CHOSEN);
            if (adapter.albumType == AlbumConstants.AlbumType.IMAGE.ordinal()) {
                activity.setImageList(IPCMediaBean.getLocalMediaPath(),true);
            } else {
                activity.setVideoList(IPCMediaBean.getLocalMediaPath(),true);
            }
        }

        // Runs after the list update so setChosenRet sees the new selection; notifyItemChanged
        // then rebinds the row so the check mark follows the new state.
        activity.setChosenRet();
        adapter.notifyItemChanged(position);
    }
}
