/*
 * Supplies a horizontal list of music clips, each with an album art thumbnail, a title and an
 * icon. The title uses the white color at the one selected position and another color elsewhere.
 * Muted clips get a different title background and a visible icon, and tapping that icon calls the
 * OnSelectListener. selectedPosition starts at -1, so no title is highlighted until
 * setSelectedPosition is called. The constructor builds the adapter's own image fetcher with a
 * memory cache before any row is bound.
 */
package com.rd.xpkuisdk.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.cache.GalleryImageFetcher;
import com.rd.cache.ImageCache;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.model.MediaClipInfo;

import java.util.List;

public class MusicAdapter extends BaseAdapter {
    public static interface OnSelectListener {
        void onSelect();
    }

    /**
     * This listener is optional. When it is null, icon taps do nothing.
     */
    OnSelectListener listener;
    private Context context;
    protected GalleryImageFetcher imageFetcher;
    private List<MediaClipInfo> items;
    /**
     * The holder is shared across getView calls and only refers to the row currently being bound.
     */
    private ViewHolder holder = null;
    private int selectedPosition = -1;

    private int selectedColor;
    private int unselectedColor;
    private LayoutInflater inflater;

    public MusicAdapter(Context context, List<MediaClipInfo> items) {
        this.context = context;
        selectedPosition = -1;

        Resources res = context.getResources();
        selectedColor = res.getColor(R.color.white);
        unselectedColor = res.getColor(R.color.border_no_checked);
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, so outside changes to it show up on the next refresh.
        this.items = items;
        initImageFetcher();
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        // Changing the position redraws every row, so the old title loses the highlight and the
        // new one gains it.
        notifyDataSetChanged();
    }

    public void setOnSelectListener(OnSelectListener selectListener) {
        listener = selectListener;
    }

    public void setItems(List<MediaClipInfo> items) {
        // Unlike setSelectedPosition, this does not call notifyDataSetChanged. The list shows the
        // new items only after a later refresh.
        this.items = items;
    }

    @Override
    public int getCount() {
        // items must not be null, because the constructor and setItems store whatever they are
        // given.
        return items.size();
    }

    public MediaClipInfo getClip(int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getClip(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // New rows keep their child views in a ViewHolder tag, so recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.xpk_music_horizontal_item_layout, null);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.iv_music_item_thubmnail);
            holder.title = (TextView) convertView.findViewById(R.id.tv_music_item_text);
            holder.selectedIcon = (ImageView) convertView.findViewById(R.id.iv_music_item_selected);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MediaClipInfo clip = getClip(position);
        holder.title.setText(clip.getName());
        holder.title.setBackgroundColor(clip.isMuted() ? context.getResources().getColor(R.color.music_text_selected)
                : context.getResources().getColor(R.color.sub_menu_bgcolor));
        if (imageFetcher != null)
            imageFetcher.loadBitmapForAlbumArt(clip.getPath(), holder.thumbnail);

        if (selectedPosition == position) {
            holder.title.setTextColor(selectedColor);
        } else {
            holder.title.setTextColor(unselectedColor);
        }
        holder.selectedIcon.setVisibility(clip.isMuted() ? View.VISIBLE : View.GONE);
        // A click listener is attached only to visible icons. A hidden icon is GONE, so it cannot
        // be tapped even if it kept an earlier listener.
        if (holder.selectedIcon.getVisibility() == View.VISIBLE) {
            holder.selectedIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onSelect();
                    }
                }
            });
        }
        return convertView;
    }

    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(context,
                "video_thumbnails");
        // The memory cache size is set as the fraction 0.15, and cached bitmaps are written as
        // PNG.
        cacheParams.setMemCacheSizePercent(0.15f);
        cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
        // Thumbnails are requested at the music item's width and height dimensions, and
        // music_item_thumbnail is shown while they load.
        imageFetcher = new GalleryImageFetcher(context,
                context.getResources().getDimensionPixelSize(R.dimen.music_item_width),
                context.getResources().getDimensionPixelSize(R.dimen.music_item_height));
        imageFetcher.setLoadingImage(R.drawable.music_item_thumbnail);
        imageFetcher.addImageCache(context, cacheParams);
    }

    private static class ViewHolder {
        public ImageView thumbnail;
        public TextView title;
        public ImageView selectedIcon;
    }
}
