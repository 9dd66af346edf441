/*
 * Supplies a grid of square thumbnail cells for photos and videos. setItems replaces the list,
 * putting a null placeholder first when SelectMediaActivity.showHeaderItem is set, and then
 * refreshes the grid. getView reuses or inflates a cell and loads the thumbnail through the shared
 * image fetcher, or shows a failure image. It shows a duration label for videos only and then
 * marks selection through updateSelection. The placeholder cell shows a fixed drawable and hides
 * both the duration and the selection number.
 */
package com.rd.xpkuisdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rd.cache.GalleryImageFetcher;
import com.rd.gallery.IVideo;
import com.rd.lib.ui.PreviewFrameLayout;
import com.rd.lib.ui.RotateImageView;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.SelectMediaActivity;
import com.rd.xpkuisdk.model.MediaItem;
import com.rd.xpkuisdk.ui.NumItemView;
import com.rd.xpkuisdk.util.TimeFormatter;

import java.util.ArrayList;

/**
 * Grid adapter for selectable photo and video items.
 */
public class ImageGridAdapter extends BaseAdapter {
    private Context context;

    private GalleryImageFetcher imageFetcher;

    private ArrayList<MediaItem> items;

    public ImageGridAdapter(Context context, GalleryImageFetcher imageFetcher) {
        this.context = context;
        this.imageFetcher = imageFetcher;
        items = new ArrayList<MediaItem>();
    }

    public void setItems(ArrayList<MediaItem> items) {
        // The entries are copied into the adapter's own list. Later changes to the caller's list
        // are not seen until setItems is called again.
        this.items.clear();
        // a null entry is shown as a placeholder cell at the start
        if (SelectMediaActivity.showHeaderItem) {
            this.items.add(null);
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }

    public MediaItem getMediaItem(int pos) {
        return items != null ? items.get(pos) : null;
    }

    public Object getItem(int position) {
        return getMediaItem(position);
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup container) {
        PreviewFrameLayout layout = (PreviewFrameLayout) convertView;
        if (convertView == null) {
            layout = (PreviewFrameLayout) LayoutInflater.from(context).inflate(
                    R.layout.select_photo_list_item, null);
            // An aspect ratio of 1 makes each cell square.
            layout.setAspectRatio(1);
            convertView = layout;
        }
        RotateImageView iv = (RotateImageView) convertView
                .findViewById(R.id.ivPhotoListThumbnail);
        // position counts the placeholder. With a header, position 0 is null and position 1 is the
        // first item passed to setItems.
        MediaItem item = items.get(position);
        TextView tvVideoDur = (TextView) convertView.findViewById(R.id.ivVideoDur);
        if (item != null) {
            // An invalid image gets a failure drawable chosen by type: the video one for IVideo
            // and the image one otherwise.
            if (item.image.isValid())
                imageFetcher.loadImage(item.image, iv);
            else {
                if (item.image instanceof IVideo)
                    iv.setImageResource(R.drawable.gallery_video_failed);
                else
                    iv.setImageResource(R.drawable.gallery_image_failed);
            }
            if (item.image instanceof IVideo) {
                tvVideoDur.setVisibility(View.VISIBLE);
                tvVideoDur.setText(TimeFormatter
                        .formatTime((int) ((IVideo) item.image).getDuration()));

            } else {
                tvVideoDur.setVisibility(View.GONE);
                // The text is cleared as well, so a recycled cell keeps no old duration.
                tvVideoDur.setText(null);

            }
            updateSelection(convertView, item);
        } else {
            // The badge must be hidden here because updateSelection is not called for the
            // placeholder, and a recycled cell may still show a number.
            iv.setImageResource(R.drawable.word_broad);
            tvVideoDur.setVisibility(View.GONE);
            NumItemView num = (NumItemView) convertView
                    .findViewById(R.id.ivPhotoListSelected);
            num.setVisibility(View.GONE);

        }

        return convertView;
    }

    /**
     * item must not be null. The badge shows item.position only while the item is selected, and
     * the badge's selected state is set in both cases.
     */
    public void updateSelection(View convertView, MediaItem item) {
        if (convertView != null) {
            NumItemView num = (NumItemView) convertView
                    .findViewById(R.id.ivPhotoListSelected);
            if (item.selected) {
                num.setVisibility(View.VISIBLE);
                num.setNumber(item.position);

            } else {
                num.setVisibility(View.GONE);
            }
            num.setSelected(item.selected);
        }
    }
}
