/*
 * Turns one mixed list into grid rows: the class of each element picks the view type, and the type
 * picks both the holder layout and, through the span lookup, whether the row takes the full width.
 * Media cells read their look from the FragmentAlbum on every bind. The album type picks a camera
 * URL or a local file, and the album state together with the fragment's current index decides the
 * chosen tick and the open highlight. Clicks come back through onMediaClick, which changes the
 * bean's flags and the fragment's state and then asks for a rebind of each cell it touched.
 */
package com.galledor.crazy.panda.main.adapter;

import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.galledor.crazy.panda.album.bean.MediaInfo;
import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;
import com.galledor.crazy.panda.main.fragment.FragmentAlbum;
import com.galledor.crazy.panda.util.DateTimeUtils;
import com.galledor.crazy.panda.util.DeviceUtils;

import java.io.File;
import java.util.List;

/**
 * 相册列表Adapter
 * The album grid: a MediaInfo is a date header (path = date label, width = photo count, height =
 * video count) spanning the whole row, an IPCMediaBean is one media cell, and the string
 * "album_footer" is the loading row shown while the next camera page loads. A tap on a cell opens
 * it in the viewer, or in choose mode ticks or unticks it.
 */
public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types. getItemViewType derives them from the class of each element and never from a
     * stored tag.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEDIA = 1;
    private static final int TYPE_FOOTER = 2;

    /**
     * The fragment owns the album state, the current index and the checked list; the adapter both
     * reads and updates them.
     */
    final FragmentAlbum album;
    /**
     * The caller's own list object, assigned as passed. Elements are MediaInfo, IPCMediaBean or
     * anything else, which counts as the footer, and getItemCount treats a null list as empty.
     */
    final List items;
    private final LayoutInflater inflater;
    /**
     * One third of the device width by integer division, so 1080 px gives 360. MediaViewHolder
     * sets each media cell's height to this value.
     */
    private final int cellSize;

    public AlbumListAdapter(FragmentAlbum album, List itemList) {
        this.album = album;
        this.items = itemList;
        this.inflater = LayoutInflater.from(album.getActivity());
        this.cellSize = DeviceUtils.getDeviceWith(album.getActivity()) / 3;
    }

    /**
     * Only a GridLayoutManager gets the span lookup. Media cells take one span, while headers and
     * the footer take the full span count and so sit alone on their row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_MEDIA ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    /**
     * Any element that is neither a MediaInfo nor an IPCMediaBean, such as the footer string,
     * falls through to TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof MediaInfo) {
            return TYPE_HEADER;
        }
        if (item instanceof IPCMediaBean) {
            return TYPE_MEDIA;
        }
        return TYPE_FOOTER;
    }

    /**
     * Inflating with the parent but with attachToRoot false gives the item layout params from the
     * parent, and MediaViewHolder needs those params to set the cell height.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.album_list_item_text, parent, false));
        }
        if (viewType == TYPE_MEDIA) {
            return new MediaViewHolder(inflater.inflate(R.layout.album_list_item_media, parent, false), cellSize);
        }
        return new FooterViewHolder(inflater.inflate(R.layout.load_more_footer, parent, false));
    }

    /**
     * Footer rows get no binding. The header's count text fills the album_text_item_extra_sd_card
     * format with width first and height second; for example, 12 and 3 become its two arguments.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            MediaInfo header = (MediaInfo) items.get(position);
            headerHolder.dateTV.setText(header.path);
            headerHolder.countTV.setText(album.getString(R.string.album_text_item_extra_sd_card, header.width, header.height));
        } else if (holder instanceof MediaViewHolder) {
            bindMedia((MediaViewHolder) holder, (IPCMediaBean) items.get(position), position);
        }
    }

    /**
     * Every indicator is set in both branches of each check because holders are recycled. A cell
     * that showed a video badge, a tick or a highlight must lose it when it is rebound to a
     * different bean.
     */
    private void bindMedia(MediaViewHolder holder, IPCMediaBean mediaBean, int position) {
        // Camera items load from the thumbnail URL and show the downloaded mark when isDownloaded
        // is true. Local items load their file and always hide that mark.
        if (album.getCurAlbumType() == AlbumConstants.AlbumType.CAMERA) {
            // Camera thumbnails are keyed by store ID, as in the viewer.
            Glide.with(album)
                    .load(mediaBean.getThumbUrl())
                    .signature(new StringSignature(mediaBean.getStoreID()))
                    .placeholder(R.color.common_gray_background)
                    .dontAnimate()
                    .into(holder.thumbIV);
            holder.downloadedIV.setVisibility(mediaBean.isDownloaded() ? View.VISIBLE : View.GONE);
        } else {
            Glide.with(album)
                    .load(Uri.fromFile(new File(mediaBean.getLocalMediaPath())))
                    .placeholder(R.color.common_gray_background)
                    .dontAnimate()
                    .into(holder.thumbIV);
            holder.downloadedIV.setVisibility(View.GONE);
        }

        // A path ending in mp4 is treated as a video: it shows the type icon and a duration that
        // seconds2Time formats from getDuration. Any other path hides both indicators.
        if (mediaBean.getPath().endsWith("mp4")) {
            holder.typeIV.setVisibility(View.VISIBLE);
            holder.durationTV.setVisibility(View.VISIBLE);
            holder.durationTV.setText(DateTimeUtils.seconds2Time(mediaBean.getDuration()));
        } else {
            holder.typeIV.setVisibility(View.GONE);
            holder.durationTV.setVisibility(View.GONE);
        }

        // The tick shows only in choose mode and only for beans flagged as chosen. After the album
        // leaves choose mode, the next bind hides the tick even if a bean still holds the chosen
        // flag.
        AlbumConstants.AlbumState state = album.getAlbumState();
        boolean chosen = state == AlbumConstants.AlbumState.STATE_CHOOSE
                && mediaBean.getItemChosenState() == AlbumConstants.ItemChosenState.ITEM_STATE_CHOSEN;
        holder.chosenIV.setVisibility(chosen ? View.VISIBLE : View.GONE);
        // The open highlight follows the fragment's current index, not the bean's click state, and
        // shows only while the album is in STATE_CLICKED.
        boolean open = state == AlbumConstants.AlbumState.STATE_CLICKED && position == album.getCurrentMediaIndex();
        holder.clickedView.setVisibility(open ? View.VISIBLE : View.GONE);

        // Each bind makes a new listener that carries the position of that bind.
        holder.itemView.setOnClickListener(new MediaClickListener(this, position));
    }

    /**
     * Choose mode ticks or unticks the cell and keeps the fragment's checked list and title in
     * step. Otherwise the cell becomes the open item and starts in the viewer.
     */
    void onMediaClick(int position) {
        // Returns early for positions outside the list and for rows that are not media cells, such
        // as headers and the footer.
        if (position < 0 || position >= items.size() || !(items.get(position) instanceof IPCMediaBean)) {
            return;
        }
        IPCMediaBean mediaBean = (IPCMediaBean) items.get(position);

        // In choose mode, the bean's chosen flag and the fragment's checked list are flipped
        // together by position. The cell is then rebound, and the title and toolbar are refreshed.
        if (album.getAlbumState() == AlbumConstants.AlbumState.STATE_CHOOSE) {
            if (mediaBean.getItemChosenState() == AlbumConstants.ItemChosenState.ITEM_STATE_CHOSEN) {
                mediaBean.setItemChosenState(AlbumConstants.ItemChosenState.ITEM_STATE_NORMAL);
                album.rmFromCheckedList(position);
            } else {
                mediaBean.setItemChosenState(AlbumConstants.ItemChosenState.ITEM_STATE_CHOSEN);
                album.add2CheckedList(position);
            }
            notifyItemChanged(position);
            album.notifyTitleChange();
            album.setToolBarVisibility();
            return;
        }

        // previous is the fragment's current index, which may point at a header, the footer, a
        // cell that is no longer open, or nothing in range.
        int previous = album.getCurrentMediaIndex();
        if (album.getAlbumState() == AlbumConstants.AlbumState.STATE_CLICKED && previous == position) {
            // The open item again: only bring the viewer back.
            album.showViewer();
            return;
        }
        // The previously open cell, if it is still a media item, loses its click state and is
        // rebound so that its highlight goes away.
        if (previous >= 0 && previous < items.size() && items.get(previous) instanceof IPCMediaBean) {
            ((IPCMediaBean) items.get(previous)).setItemClickState(AlbumConstants.ItemClickState.ITEM_STATE_NORMAL);
            notifyItemChanged(previous);
        }
        // The new cell is marked clicked, the player error flag is cleared, and the fragment is
        // moved to this index and to STATE_CLICKED. Only then are the header, player wrapper and
        // toolbar refreshed and playback started. The final notifyItemChanged rebinds this cell so
        // its highlight appears.
        mediaBean.setItemClickState(AlbumConstants.ItemClickState.ITEM_STATE_CLICKED);
        album.playerErrorOccurred = false;
        album.setCurrentMediaIndex(position);
        album.setAlbumState(AlbumConstants.AlbumState.STATE_CLICKED);
        album.notifyHeaderBarChange();
        album.setPlayerWrapperVisibility();
        album.setToolBarVisibility();
        album.startMediaPlay();
        notifyItemChanged(position);
    }

    /**
     * A null list yields zero rows.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        final TextView dateTV;
        final TextView countTV;

        HeaderViewHolder(View itemView) {
            super(itemView);
            dateTV = (TextView) itemView.findViewById(R.id.tv_album_list_item_text_date);
            countTV = (TextView) itemView.findViewById(R.id.tv_album_list_item_text_count);
        }
    }

    /**
     * Looks up its views and sets their fixed icons once, so each bind only changes visibility,
     * text and the thumbnail.
     */
    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbIV;
        final ImageView typeIV;
        final TextView durationTV;
        final ImageView chosenIV;
        final ImageView downloadedIV;
        final View clickedView;

        MediaViewHolder(View itemView, int cellSize) {
            super(itemView);
            thumbIV = (ImageView) itemView.findViewById(R.id.iv_album_list_item_media_thumb);
            typeIV = (ImageView) itemView.findViewById(R.id.iv_album_list_item_media_type);
            durationTV = (TextView) itemView.findViewById(R.id.tv_album_list_item_media_duration);
            chosenIV = (ImageView) itemView.findViewById(R.id.iv_album_list_item_media_chosen);
            downloadedIV = (ImageView) itemView.findViewById(R.id.iv_album_list_item_media_downloaded);
            clickedView = itemView.findViewById(R.id.v_album_list_item_media_clicked);
            typeIV.setImageResource(R.mipmap.ic_mode_video);
            chosenIV.setImageResource(R.mipmap.ic_album_item_chosen);
            downloadedIV.setImageResource(R.mipmap.ic_album_item_downloaded);
            // Forces the row height to cellSize. This relies on the layout params that
            // onCreateViewHolder supplies by inflating with the parent.
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = cellSize;
            itemView.setLayoutParams(layoutParams);
        }
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {
        FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * A static class that holds the adapter explicitly and forwards the position it stored to
     * onMediaClick.
     */
    static class MediaClickListener implements View.OnClickListener {
        final AlbumListAdapter adapter;
        final int position;

        MediaClickListener(AlbumListAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            adapter.onMediaClick(position);
        }
    }
}
