/*
 * Horizontal strip of media items that keeps one item selected, loads a thumbnail for it and
 * scrolls it into view. Items sit in a SparseArray keyed by position, with the matching
 * MediaObject at the same index of mediaList. Thumbnails are cached under a key built from the
 * media path and snapshot offset. A Handler on the constructing thread's looper applies cached
 * thumbnails to items and can select items from posted messages.
 */
package com.rd.xpkuisdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.galledor.crazy.panda.util.Md5Utils;
import com.rd.lib.ui.Rotatable;
import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.util.ThumbnailSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class HorizontalListView extends HorizontalScrollView implements Rotatable {

    private ListItem selectedItem;
    private boolean allowReselect = false;
    private ItemListener itemListener;
    private int itemLayoutId = R.layout.item_edit_priview;
    private LinearLayout container;
    private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();;
    private int selectedPosition = -1;

    @Override
    public void setOrientation(int orientation) {
    }

    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < items.size(); i++)
            items.valueAt(i).getItemView().setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public interface ItemListener {
        public void onItemSelected(View itemView, int position, boolean selected);

        public boolean onBeforeSelect(View itemView, int position);
    }

    private boolean autoScroll = false;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        items = new SparseArray<ListItem>();
    }

    @Override
    protected void onFinishInflate() {
        container = (LinearLayout) findViewById(R.id.ll_container_layout_id);
    }

    private final int thumbLoadMessage = 6;
    private void loadThumbnail(MediaObject object, int position) {
        int leftOffset = keyOffset(object);
        String cacheKey = cacheKey(object);
        // A cache hit skips the editor, but it still posts the message so the item updates the
        // same way on both paths.
        if (bitmapCache.containsKey(cacheKey)) {
            handler.sendMessage(handler.obtainMessage(thumbLoadMessage, position, 0));
            return;
        }

        // The snapshot runs synchronously on the calling thread. The editor is released whatever
        // the outcome, and on failure nothing is cached or posted.
        EnhanceVideoEditor videoEditor = new EnhanceVideoEditor(getContext());
        videoEditor.addMedia(object);
        if (videoEditor.prepare(true)) {
            final Bitmap bitmap = Bitmap.createBitmap(ThumbnailSize.THUMB_WIDTH, ThumbnailSize.THUMB_HEIGHT, Bitmap.Config.ARGB_8888);
            if (videoEditor.takeSnapshot(leftOffset, bitmap)) {
                bitmapCache.put(cacheKey, bitmap);
                handler.sendMessage(handler.obtainMessage(thumbLoadMessage, position, 0));

            }
        }
        videoEditor.release();
    }

    private final int cacheLimit = 8;
    ArrayList<MediaObject> mediaList = new ArrayList<MediaObject>();


    private int keyOffset(MediaObject object) {
        return 400 + object.getClipStart();
    }

    final String cacheKey(MediaObject object) {
        // The key is the MD5 of the path with the offset, 400 past the clip start, appended. A
        // clip start of 1000 adds the suffix 1400, so different clips of one file get separate
        // thumbnails.
        return Md5Utils.getMD5(object.getPath()) + keyOffset(object);
    }
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case thumbLoadMessage: {
                    // arg1 is the item position, and both items and mediaList must hold that
                    // position when the message runs.
                    ListItem item = items.get(msg.arg1);
                    MediaObject object = mediaList.get(msg.arg1);
                    item.loadBitmap(cacheKey(object));
                }
                break;
                case 8: {
                    // Message 8 selects the position in arg1 with performClick set, but only while
                    // autoSelect is true.
                    if (autoSelect) {
                        selectItem(msg.arg1, true);
                    }
                }
                break;
            }
        }
    };

    boolean autoSelect = true;

    public void selectItem(int position, boolean performClick) {
        ListItem item = items.get(position);
        if (item == null || !isEnabled()) {
            return;
        }
        boolean isSameItem = false;
        if (selectedItem != null) {
            isSameItem = selectedItem.getPosition() == position;
            // The previous item is cleared before the new one is marked, so reselecting the same
            // position leaves it highlighted.
            selectedItem.setSelected(false);
        }
        item.setSelected(true);
        if (itemListener != null) {

            // onBeforeSelect receives the previous item, or null and -1 when there is none. A true
            // return vetoes only the callbacks and thumbnail load, not the highlight or the
            // scroll.
            if ((!isSameItem || isSameItem && allowReselect)
                    && !itemListener.onBeforeSelect(
                    selectedItem != null ? selectedItem.getItemView() : null,
                    selectedItem != null ? selectedItem.getPosition() : -1)) {
                itemListener.onItemSelected(item.getItemView(), position, performClick);
                if (position != 0) {
                    MediaObject object = mediaList.get(position);
                    if (bitmapCache.get(cacheKey(object)) == null) {
                        loadThumbnail(object, position);

                    }
                }
            }
        }
        selectedPosition = position;
        selectedItem = item;

        int scrollX = getScrollX(), leftEdge = container.getPaddingLeft();
        // itemLeft is the offset that puts the item's left edge at the container's left padding.
        // itemRight is the offset that puts its right edge plus the right padding at the
        // viewport's edge. With width 300, item right 500, padding 10 and scrollX 100, itemRight
        // is 210 and the strip scrolls to 210.
        int itemLeft = item.getItemLeft() - leftEdge, itemRight = item.getItemRight() + container.getPaddingRight() - getWidth();
        if (itemLeft < scrollX) {
            smoothScrollTo(itemLeft, getScrollY());
        } else if (itemRight > scrollX) {
            smoothScrollTo(itemRight, getScrollY());
        }
    }


    class ListItem {
        HorizontalListView outer;
        private int position;
        private View itemView;
        private ExtListItemView itemImage;

        public void setSelected(boolean selected) {
            itemImage.setSelected(selected);
        }

        public int getPosition() {
            return position;
        }

        public int getItemLeft() {
            return itemView.getLeft();
        }

        public int getItemRight() {
            return itemView.getRight();
        }

        public View getItemView() {
            return itemView;
        }

        /**
         * The cache is read through outer, so outer must point to the owning list before thumbnail
         * messages arrive. A missing or recycled bitmap leaves the image unchanged.
         */
        private void loadBitmap(String key) {
            Bitmap cache = outer.bitmapCache.get(key);
            if (cache != null && !cache.isRecycled())
                itemImage.setBitmap(cache);
        }

    }

    private LayoutInflater inflater;
    SparseArray<ListItem> items;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-finger gestures are kept from the items and handled by the scroll view itself.
        if (ev.getPointerCount() > 1) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private ExecutorService executor = null;
}
