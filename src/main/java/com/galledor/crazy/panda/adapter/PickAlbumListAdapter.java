/*
 * Shows local images or videos as a grid of thumbnails the user can tick, every row sharing one
 * layout and one ImageViewHolder. The item list is the one passed in, not a copy, so the caller's
 * changes appear after a notify call, and ItemClickListener reads items, fragment and albumType
 * straight from this adapter to flip an item's chosen state and refresh its row. albumType is
 * compared with AlbumType ordinals, so it must hold the IMAGE or VIDEO ordinal for a row to be
 * drawn.
 */
package com.galledor.crazy.panda.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.album.fragment.FragmentPickAlbum;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.DeviceUtils;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

import java.io.File;
import java.util.List;

/**
 * <p>Title: 图片/视频列表Adapter</p>
 */

public class PickAlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //is image album or video album
    int albumType;
    List<IPCMediaBean> items;
    final FragmentPickAlbum fragment;
    private final LayoutInflater inflater;
    private int deviceWidth;

    /**
     * Only affects rows bound later; rows already on screen keep their old look until the adapter
     * is notified.
     */
    public void setAlbumType(int albumType) {
        this.albumType = albumType;
    }

    /**
     * The raw List must hold IPCMediaBean items, or binding a row throws ClassCastException; the
     * fragment must be attached, since getActivity feeds both the inflater and the width lookup.
     */
    public PickAlbumListAdapter(FragmentPickAlbum fragment, List itemList, int albumType) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(this.fragment.getActivity());
        this.items = itemList;
        deviceWidth = DeviceUtils.getDeviceWith(fragment.getActivity());
        this.albumType = albumType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout; the screen width goes to the
        // holder to size the thumbnail.
        return new ImageViewHolder(inflater.inflate(R.layout.fragment_pick_album_list_item, parent, false), deviceWidth);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ImageViewHolder) {

            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            final IPCMediaBean IPCMediaBean = items.get(position);
            if (albumType == AlbumConstants.AlbumType.IMAGE.ordinal()) {

                // Images hide the type icon and duration text explicitly, because a recycled
                // holder may last have shown a video.
                imageViewHolder.nItemTypeIV.setVisibility(View.GONE);
                imageViewHolder.nItemDurationTV.setVisibility(View.GONE);

                Glide.with(fragment)
                        .load(Uri.fromFile(new File(IPCMediaBean.getLocalMediaPath())))
                        .placeholder(R.color.common_gray_background)
                        .dontAnimate()
                        .into(imageViewHolder.nItemImageIV);

                // The check mark is set in both directions for the same reason, so a recycled row
                // never shows another item's selection.
                if (IPCMediaBean.getItemChosenState() == AlbumConstants.ItemChosenState.ITEM_STATE_CHOSEN) {
                    imageViewHolder.nItemChoosenIV.setVisibility(View.VISIBLE);
                } else {
                    imageViewHolder.nItemChoosenIV.setVisibility(View.GONE);
                }
                ;
            }

            // When albumType matches neither ordinal, none of this runs and the row keeps whatever
            // a recycled holder last showed, apart from the new click listener.
            if (albumType == AlbumConstants.AlbumType.VIDEO.ordinal()) {

                imageViewHolder.nItemTypeIV.setVisibility(View.VISIBLE);
                imageViewHolder.nItemDurationTV.setVisibility(View.VISIBLE);
                imageViewHolder.nItemDurationTV.setText(DateTimeUtils.seconds2Time(IPCMediaBean.getDuration()));

                Glide.with(fragment)
                        .load(Uri.fromFile(new File(IPCMediaBean.getLocalMediaPath())))
                        .placeholder(R.color.common_gray_background)
                        .dontAnimate()
                        .into(imageViewHolder.nItemImageIV);

                if (IPCMediaBean.getItemChosenState() == AlbumConstants.ItemChosenState.ITEM_STATE_CHOSEN) {
                    imageViewHolder.nItemChoosenIV.setVisibility(View.VISIBLE);
                } else {
                    imageViewHolder.nItemChoosenIV.setVisibility(View.GONE);
                }
            }

            // A new listener is made on every bind, capturing the position at bind time.
            imageViewHolder.nItemImageIV.setOnClickListener(new ItemClickListener(this, position));
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_fragment_pick_album_list_item_image)
        ImageView nItemImageIV;

        @BindView(R.id.iv_fragment_pick_album_list_item_type)
        ImageView nItemTypeIV;

        @BindView(R.id.tv_fragment_pick_album_list_item_duration)
        TextView nItemDurationTV;

        @BindView(R.id.iv_fragment_pick_album_list_item_choosen)
        ImageView nItemChoosenIV;

        ImageViewHolder(View itemView, int deviceWidth) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The thumbnail fills the cell's width and is a third of the screen width tall, so a
            // 1080 px wide screen gives 360 px high.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, deviceWidth / 3);
            nItemImageIV.setLayoutParams(layoutParams);
        }
    }
}
