/*
 * Feeds a grid or strip of clip cells from an ordered list of MediaObject. addMedia, insertMedia,
 * removeMedia and clear change the list without a redraw, so refresh() must follow; the *Item
 * variants redraw at once. getView builds each cell in code once and finds its parts by id and tag
 * on reuse. For the picture it asks thumbnail(), which decodes on one shared background thread,
 * caches by path and clip start, and stores the result on the main thread before redrawing. Drag
 * events from DraggableGridView reorder the list and move the checked position.
 */
package com.rd.xpkuisdk.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.Transition;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.ui.DraggableGridView;
import com.rd.xpkuisdk.ui.ExtListItemView;
import com.rd.xpkuisdk.util.TimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Adapter of the clip strip (storyboard) and of the sort grid. It holds the clips in order; the
 * storyboard appends the transitions after them (getItems() is then the player's list), and the
 * sort screen ends the list with a null item, the "add" tile. Each cell shows the clip's
 * thumbnail (ExtListItemView, id ivItemExt) and its duration; the checked cell is highlighted and,
 * in edit mode, carries a delete button.
 */
public class PreviewCallback extends BaseAdapter implements DraggableGridView.DragAdapter {

    /** Storyboard: a clip was picked up and dropped in the strip. */
    public interface Listener {
        void onItemSelected(int position);
    }

    /** Sort screen: the delete button of the checked cell, and whether a clip is a text picture. */
    public interface ItemListener {
        void onDelete(int position);

        boolean hasExtFlag(int position);
    }

    /**
     * Static, so all instances share one thread and thumbnails decode one at a time in request
     * order.
     */
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final LayoutInflater inflater;
    private final ArrayList<MediaObject> items = new ArrayList<MediaObject>();
    /**
     * A key mapped to null means the decode is still queued or produced nothing; in both cases it
     * is not queued again.
     */
    private final Map<String, Bitmap> thumbs = new HashMap<String, Bitmap>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private ItemListener itemListener;
    /**
     * Position of the highlighted cell, or -1 for none.
     */
    private int checkedPosition = -1;
    private boolean editMode = false;
    private boolean customUi = false;
    /**
     * Set by release(); decode results that arrive after it are dropped instead of refilling the
     * cache.
     */
    private boolean released = false;

    public PreviewCallback(Context context, LayoutInflater inflater) {
        this.context = context;
        this.inflater = inflater;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setItemListener(ItemListener listener) {
        this.itemListener = listener;
    }

    public void setCustomUi(boolean customUi) {
        this.customUi = customUi;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void addMedia(MediaObject media) {
        items.add(media);
    }

    public void addItem(MediaObject media) {
        items.add(media);
        notifyDataSetChanged();
    }

    public void insertMedia(int index, MediaObject media) {
        // Clamps the index into 0..size: 10 on three items appends at 3, and -2 inserts at 0.
        items.add(Math.max(0, Math.min(index, items.size())), media);
    }

    public void insertItem(int index, MediaObject media) {
        insertMedia(index, media);
        notifyDataSetChanged();
    }

    public void removeMedia(MediaObject media) {
        items.remove(media);
    }

    public void removeItem(MediaObject media) {
        items.remove(media);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
    }

    /** The live list: clips first, then any transitions the storyboard appended. */
    public ArrayList<MediaObject> getItems() {
        return items;
    }

    /** A copy of the list, the trailing add tile included. */
    public ArrayList<MediaObject> getMediaList() {
        // Shallow copy: reordering it leaves this list alone, but the MediaObjects themselves are
        // shared.
        return new ArrayList<MediaObject>(items);
    }

    public MediaObject getMedia(int position) {
        return getItem(position);
    }

    /** The cells: every item but the appended transitions. */
    @Override
    public int getCount() {
        // Transitions are skipped, while the null add tile counts, since null is never an instance
        // of Transition. getItem indexes the raw list, so the counts match only while the
        // transitions sit at the end.
        int count = 0;
        for (MediaObject item : items) {
            if (!(item instanceof Transition)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public MediaObject getItem(int position) {
        // Out-of-range positions give null, the same value the add tile has.
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelected(int position) {
        setCheckedPosition(position);
    }

    public void setCheckedPosition(int position) {
        checkedPosition = position;
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void release() {
        // Drops listeners and items and recycles every cached thumbnail; a recycled Bitmap can no
        // longer be drawn.
        released = true;
        listener = null;
        itemListener = null;
        items.clear();
        for (Bitmap b : thumbs.values()) {
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        thumbs.clear();
    }

    @Override
    public int getSlotCount() {
        // The drag grid's slots are the same cells getCount counts, add tile included.
        return getCount();
    }

    @Override
    public void onItemDropped(int position) {
        // Stores the drop position without a redraw; the listener decides what to refresh.
        checkedPosition = position;
        if (listener != null) {
            listener.onItemSelected(position);
        }
    }

    @Override
    public void onItemMoved(int from, int to) {
        int count = getCount();
        // The add tile of the sort screen stays last.
        int last = (count > 0 && items.get(count - 1) == null) ? count - 2 : count - 1;
        if (from < 0 || from > last) {
            return;
        }
        // A target past the end is pulled back to last, and a negative one to 0.
        to = Math.max(0, Math.min(to, last));
        // Remove, then insert at the target: moving 0 to 2 in [A,B,C] gives [B,C,A]. No redraw is
        // issued here.
        items.add(to, items.remove(from));
        checkedPosition = to;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = createCell(parent);
        }
        // Parts are found by id and tag because createCell builds cells in code and they come back
        // through convertView.
        ExtListItemView thumb = (ExtListItemView) cell.findViewById(R.id.ivItemExt);
        TextView duration = (TextView) cell.findViewWithTag("duration");
        ImageView delete = (ImageView) cell.findViewWithTag("delete");
        View deleteLabel = cell.findViewWithTag("deleteLabel");
        MediaObject media = getItem(position);
        if (media == null) {
            // The add tile, with its word where a clip shows its length.
            thumb.setBitmap(null);
            thumb.setBackgroundResource(R.drawable.edit_add_media);
            thumb.setSelected(false);
            duration.setText(R.string.add);
            delete.setVisibility(View.GONE);
            deleteLabel.setVisibility(View.GONE);
            return cell;
        }
        thumb.setBackgroundColor(Color.BLACK);
        thumb.setSelected(position == checkedPosition);
        // Null while the thumbnail decodes, which leaves the cell without a picture; the redraw
        // after the decode fills it in.
        thumb.setBitmap(thumbnail(media, thumb));
        String text = TimeFormatter.format(media.getClipDuration(), false, true);
        // The ItemListener decides per position whether the length gets the preview_text word in
        // front.
        if (itemListener != null && itemListener.hasExtFlag(position)) {
            text = context.getString(R.string.preview_text) + " " + text;
        }
        duration.setText(text);
        // The delete button shows only in edit mode, on the checked cell, and while an
        // ItemListener exists. Its click listener is set again on every bind, so a reused cell
        // never deletes the position it showed before.
        if (editMode && position == checkedPosition && itemListener != null) {
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because release() may have cleared the listener
                    // since the bind.
                    if (itemListener != null) {
                        itemListener.onDelete(position);
                    }
                }
            });
        } else {
            delete.setVisibility(View.GONE);
            delete.setOnClickListener(null);
        }
        // The label copies the button's visibility, so both appear and hide together.
        deleteLabel.setVisibility(delete.getVisibility());
        return cell;
    }

    private View createCell(ViewGroup parent) {
        FrameLayout cell = new FrameLayout(context);
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ExtListItemView thumb = new ExtListItemView(context, null);
        thumb.setId(R.id.ivItemExt);
        cell.addView(thumb, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView duration = new TextView(context);
        duration.setTag("duration");
        duration.setTextColor(Color.WHITE);
        duration.setTextSize(10);
        duration.setShadowLayer(1, 0, 0, Color.BLACK);
        cell.addView(duration, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        ImageView delete = new ImageView(context);
        delete.setTag("delete");
        delete.setImageResource(R.drawable.edit_del);
        delete.setVisibility(View.GONE);
        // The button needs an id so that the label can refer to it through setLabelFor.
        delete.setId(View.generateViewId());
        cell.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        // The delete button's word, under it on a dark band; shown and hidden with it.
        TextView deleteLabel = new TextView(context);
        deleteLabel.setTag("deleteLabel");
        deleteLabel.setText(R.string.delete);
        deleteLabel.setTextColor(Color.WHITE);
        deleteLabel.setTextSize(10);
        deleteLabel.setBackgroundColor(0x99000000);
        deleteLabel.setLabelFor(delete.getId());
        deleteLabel.setVisibility(View.GONE);
        FrameLayout.LayoutParams labelParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        // Puts the label just below the button, offset by the drawable's own height.
        labelParams.topMargin = delete.getDrawable().getIntrinsicHeight();
        cell.addView(deleteLabel, labelParams);
        return cell;
    }

    private static String key(MediaObject media) {
        // Two clips of one file with different starts get separate thumbnails; the same path and
        // start share one.
        return media.getPath() + "#" + media.getClipStart();
    }

    /**
     * The cached thumbnail, or null while it is decoded in the background (the cell is redrawn
     * once it is ready).
     */
    private Bitmap thumbnail(final MediaObject media, final ExtListItemView view) {
        final String key = key(media);
        if (thumbs.containsKey(key)) {
            return thumbs.get(key);
        }
        // The null placeholder claims the key before the task runs, so a rebind during the decode
        // does not queue the same clip twice.
        thumbs.put(key, null);
        // The values are read here on the main thread, so the background task never touches the
        // MediaObject.
        final String path = media.getPath();
        final boolean video = media instanceof VideoObject;
        final int startMs = media.getClipStart();
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, video, startMs);
                // The cache and the redraw are touched only on the main thread, which keeps the
                // HashMap confined to one thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        // A null result stays cached as null, so that clip shows no thumbnail and
                        // is not tried again.
                        thumbs.put(key, bitmap);
                        notifyDataSetChanged();
                    }
                });
            }
        });
        return null;
    }

    /**
     * Runs off the main thread; a RuntimeException during decoding turns into null.
     */
    static Bitmap decode(String path, boolean video, int startMs) {
        if (path == null) {
            return null;
        }
        try {
            if (video) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // getFrameAtTime takes microseconds, hence the factor of 1000; a negative
                    // start becomes 0, and OPTION_CLOSEST_SYNC takes the nearest key frame.
                    Bitmap frame = retriever.getFrameAtTime(Math.max(0, startMs) * 1000L,
                            MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    return scale(frame);
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                        // release() declares IOException from API 29 on.
                    }
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass reads only the size, without pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int sample = 1;
            // Doubles the sample until both sides fit in 320. A 1920x1080 photo tries 1, 2 and 4
            // (480 wide) and stops at 8, giving about 240x135.
            while (opts.outWidth / sample > 320 || opts.outHeight / sample > 320) {
                sample *= 2;
            }
            // Fresh options, so inJustDecodeBounds is off for the real decode.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            return BitmapFactory.decodeFile(path, opts);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Bitmap scale(Bitmap frame) {
        if (frame == null || (frame.getWidth() <= 320 && frame.getHeight() <= 320)) {
            return frame;
        }
        // Scales the longer side to 320: for 1280x720, f = 0.25, giving 320x180.
        float f = 320f / Math.max(frame.getWidth(), frame.getHeight());
        Bitmap small = Bitmap.createScaledBitmap(frame, Math.round(frame.getWidth() * f),
                Math.round(frame.getHeight() * f), true);
        // createScaledBitmap can return the same object, which must then not be recycled.
        if (small != frame) {
            frame.recycle();
        }
        return small;
    }
}
