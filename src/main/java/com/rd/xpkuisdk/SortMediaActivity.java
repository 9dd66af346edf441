/*
 * Lets the user reorder, delete and add media items in a draggable grid, then hands the edited
 * lists back to the caller. onCreate reads three lists from the launching intent (media objects,
 * per-clip VideoOb records and AddItem markers) and loads the media into a PreviewCallback adapter
 * that ends with one null placeholder, which acts as the add tile. Tapping that tile opens
 * SelectMediaActivity for a result, and a broadcast receiver accepts file paths from a custom
 * album; both insert new items just after selectedIndex. Drags hand a bitmap to DraggedView, whose
 * move events drive the grid and whose end listener restores the layout. Confirming strips the
 * placeholder, resets sort weights and returns the lists in the result intent.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rd.xpk.editor.EnhanceVideoEditor;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpk.editor.modal.VideoObject;
import com.rd.xpkuisdk.adapter.PreviewCallback;
import com.rd.xpkuisdk.model.ExtPicInfo;
import com.rd.xpkuisdk.model.VideoOb;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ExportingFlag;
import com.rd.xpkuisdk.util.ViewHighlighter;
import com.rd.xpkuisdk.ui.AddItem;
import com.rd.xpkuisdk.ui.DraggableGridView;
import com.rd.xpkuisdk.ui.DraggedTrashLayout;
import com.rd.xpkuisdk.ui.DraggedView;
import com.rd.xpkuisdk.ui.ExtListItemView;
import com.rd.xpkuisdk.ui.PriviewLayout;
import com.rd.xpkuisdk.ui.PriviewLinearLayout;

import java.util.ArrayList;

/**
 * 排序
 */
public class SortMediaActivity extends BaseActivity {

    /**
     * Set once in onCreate from the current configuration; when true, initViews leaves the title
     * bar untouched.
     */
    private boolean isLandscape;

    PriviewLinearLayout previewContent;
    DraggableGridView gridView;
    PreviewCallback adapter;
    PriviewLayout previewLayout;
    /**
     * Media read from the intent; inserts and removals apply the same positions here as in the
     * adapter, minus the trailing placeholder.
     */
    ArrayList<MediaObject> mediaList;
    DraggedTrashLayout trashLayout;
    DraggedView draggedView;
    /**
     * One VideoOb per media item, matched by media id in findVideoOb rather than by position.
     */
    private ArrayList<VideoOb> videoObList = null;
    /**
     * 加号对象.
     */
    ArrayList<AddItem> addItems = null;
    /**
     * Request code for the media picker; onActivityResult acts on it only together with RESULT_OK.
     */
    private final int requestSelectMedia = 1;
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The last adapter position is the null placeholder added in onCreate, so tapping it
            // means add media rather than select; with three clips the count is 4 and position 3
            // is the add tile.
            if (position == adapter.getCount() - 1) {
                // When ExportingFlag reports ready, the picker opens with a boolean extra set to
                // true; otherwise ActivityNavigator is asked to open from this activity.
                if (ExportingFlag.isReady()) {
                    Intent intent = new Intent(SortMediaActivity.this, SelectMediaActivity.class);
                    intent.putExtra("\u8ffd\u52a0\u8d44\u6e90", true);
                    startActivityForResult(intent, requestSelectMedia);
                } else {
                    ActivityNavigator.getInstance().open(SortMediaActivity.this);
                }
                return;
            }
            // selectedIndex is both the anchor for later insertions, which go right after it, and
            // the target of removeSelected.
            selectedIndex = position;
            adapter.setCheckedPosition(position);
        }
    };

    int selectedIndex;
    private PreviewCallback.ItemListener adapterListener = new PreviewCallback.ItemListener() {

        @Override
        public void onDelete(int type) {
            // The count includes the placeholder, so 2 means one real item is left; deletion is
            // refused, and the message depends on whether that item is a video or an image.
            if (adapter.getCount() == 2) {
                MediaObject mediaObject = adapter.getMedia(selectedIndex);
                int description;
                if (mediaObject instanceof VideoObject) {
                    description = R.string.just_only_one_video;
                } else {
                    description = R.string.just_only_one_image;
                }
                DialogUtils.showMessage(SortMediaActivity.this, null, getString(description), 0);
            } else {
                removeSelected();
            }
        }

        @Override
        public boolean hasExtFlag(int type) {
            // type is used as an adapter position; true when the VideoOb whose media id matches
            // that item has type 1.
            return findVideoOb(adapter.getMedia(type)).type == 1;
        }

    };

    /**
     * Id answered by onCreateDialog with a delete confirmation.
     */
    private final int dialogId = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.preview_sort);
        this.setContentView(R.layout.activity_sort_media);
        int configOri = this.getResources().getConfiguration().orientation;
        if (configOri == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // List.remove(Object) drops only the first null entry; the loop below skips any other
        // nulls before adding to the adapter.
        mediaList = getIntent().getParcelableArrayListExtra("sort_media_list");
        mediaList.remove(null);

        videoObList = getIntent().getParcelableArrayListExtra("sort_meidaob_list");
        addItems = getIntent().getParcelableArrayListExtra("sort_additem_list");
        adapter = new PreviewCallback(this, getLayoutInflater());
        for (int i = 0; i < mediaList.size(); i++) {
            MediaObject mediaObject = mediaList.get(i);
            if (mediaObject != null) {
                adapter.addItem(mediaObject);
            }
        }
        // Trailing null item is the add tile; item clicks and drag starts treat position count - 1
        // as this placeholder.
        adapter.addItem((MediaObject) null);
        adapter.setItemListener(adapterListener);
        adapter.setCheckedPosition(0);
        adapter.setEditMode(true);
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED so only
        // broadcasts from inside the app reach it; older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.albumReceiver, new IntentFilter("\u81ea\u5b9a\u4e49\u76f8\u518c"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.albumReceiver, new IntentFilter("\u81ea\u5b9a\u4e49\u76f8\u518c"));
        }
        initViews();
        // Numbers the AddItems before they are handed to the grid.
        refreshIndexes();
        gridView.setAddItems(addItems);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        unregisterReceiver(albumReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // finish is posted so it runs after the current callback returns;
        // overridePendingTransition(0, 0) removes the exit animation.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                SortMediaActivity.this.finish();
                SortMediaActivity.this.overridePendingTransition(0, 0);
            }
        });
    }

    private void initViews() {
        // In portrait the title bar gets the sort background, the left button is hidden and the
        // title shows pageName.
        if (!isLandscape) {
            findViewById(R.id.titlebar_layout).setBackgroundResource(R.color.sort_title_bar_back_color);
            findViewById(R.id.left).setVisibility(View.INVISIBLE);
            ((TextView) findViewById(R.id.title)).setText(pageName);
        }

        gridView = (DraggableGridView) findViewById(R.id.gridVideosDstArray);
        gridView.setGridDragListener(dragListener);
        gridView.setItemClickListener(itemClickListener);
        gridView.setItemSize(R.dimen.priview_item_height_plus, R.dimen.priview_item_height_plus);
        // The grid draws items from the adapter; later inserts and removals call bindAdapter again
        // to refresh it.
        gridView.bindAdapter(adapter);
        gridView.setDragMode(1);
        gridView.setDragEnabled(true);

        // The preview layout hosts the trash zone and the DraggedView overlay used during drags.
        previewLayout = ((PriviewLayout) findViewById(R.id.mroot_priview_layout));
        previewContent = (PriviewLinearLayout) previewLayout.findViewById(R.id.the_priview_layout_content);
        trashLayout = (DraggedTrashLayout) previewLayout.findViewById(R.id.thelinearDraggedLayout);
        draggedView = (DraggedView) previewLayout.findViewById(R.id.draggedView);

    }

    @Override
    public void clickView(View view) {
        int vId = view.getId();
        if (vId == R.id.public_menu_cancel) {
            setResult(Activity.RESULT_CANCELED);
            onBackPressed();
        } else if (vId == R.id.public_menu_sure) {
            Intent date = new Intent();
            // The list includes the trailing null placeholder, so its last element is removed
            // before returning.
            ArrayList<MediaObject> retMedias = adapter.getMediaList();
            retMedias.remove(retMedias.size() - 1);
            // 排序.
            for (MediaObject item : retMedias) {
                // Each remaining item has its sort weight reset before the list is returned.
                item.resetSortWeight();
            }
            refreshIndexes();
            // The three lists go back under the same keys onCreate reads, so the caller can
            // relaunch with them.
            date.putExtra("sort_media_list", retMedias);
            date.putExtra("sort_meidaob_list", videoObList);
            date.putExtra("sort_additem_list", addItems);
            setResult(Activity.RESULT_OK, date);
            onBackPressed();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        if (id == dialogId) {
            // Confirmation dialog: the negative button does nothing, the positive one calls
            // removeSelected.
            result = DialogUtils.createAlertDialog(this, "", "是否删除此媒体项？", "否", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {

                }
            }, "是", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    removeSelected();
                }
            });
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestSelectMedia) {
                ArrayList<MediaObject> mediaObjects = data.getParcelableArrayListExtra("extra_media_list");

                // A value of 1 marks the picked items as ext pictures and attaches the one
                // ExtPicInfo from the intent to each; any other value adds them with no info.
                int extraExtPic = data.getIntExtra("extra_media_objects_ext_isextpic", 0);
                int len = mediaObjects.size();
                for (int i = 0; i < len; i++) {
                    MediaObject mediaObject = mediaObjects.get(i);
                    // New items go right after the selected one: with selectedIndex 1 and two
                    // picks, the media land at 2 and 3 in mediaList, the adapter and videoObList,
                    // while the AddItems go at 1 and 2.
                    mediaList.add(selectedIndex + i + 1, mediaObject);
                    adapter.insertItem(selectedIndex + i + 1, mediaObject);
                    addItems.add(selectedIndex + i, new AddItem());
                    if (extraExtPic == 1) {
                        addVideoOb(selectedIndex + i + 1, mediaObject, extraExtPic,
                                data.<ExtPicInfo>getParcelableExtra("extra_ext_pic_info"));
                    } else {
                        addVideoOb(selectedIndex + i + 1, mediaObject, extraExtPic, null);
                    }
                }
                refreshIndexes();
                // Rebinding is posted to the grid so it runs after this callback, then selection
                // returns to the item before the insertions.
                gridView.post(new Runnable() {

                    @Override
                    public void run() {
                        gridView.bindAdapter(adapter);
                        adapter.setCheckedPosition(selectedIndex);
                    }
                });
            }

        }
    }

    /**
     * Builds a VideoOb whose three start/end pairs all equal the clip range, with speed from a
     * VideoObject or 1.0 otherwise, and inserts it at index.
     */
    final void addVideoOb(int index, MediaObject mediaObject, int extra_extPic,
            ExtPicInfo extra_extinfo) {

        float mSpeed = 1.0F;
        if (mediaObject instanceof VideoObject) {
            mSpeed = ((VideoObject) mediaObject).getSpeed();
        }
        videoObList.add(index,
                new VideoOb(mediaObject.getClipStart(), mediaObject.getClipEnd(), mediaObject.getClipStart(), mediaObject
                        .getClipEnd(),
                        mediaObject.getClipStart(), mediaObject.getClipEnd(), mediaObject, mSpeed, extra_extPic,
                        extra_extinfo, 0));
    }

    /**
     * Linear search by media id; the first match wins, and null is returned when none matches.
     */
    final VideoOb findVideoOb(MediaObject media) {
        VideoOb _vob = null;
        int size = videoObList.size();
        for (int i = 0; i < size; i++) {
            VideoOb _videoob = videoObList.get(i);
            if (_videoob.media.getId() == media.getId()) {
                _vob = _videoob;
                break;
            }
        }
        return _vob;
    }

    /**
     * Removes the selected item everywhere: the VideoOb by id, the adapter entry by object, and
     * mediaList and addItems by position.
     */
    final void removeSelected() {
        MediaObject mediaObj = adapter.getMedia(selectedIndex);
        VideoOb vob = findVideoOb(mediaObj);
        videoObList.remove(vob);
        adapter.removeItem(mediaObj);
        mediaList.remove(selectedIndex);
        gridView.bindAdapter(adapter);
        addItems.remove(selectedIndex);
        // The count still includes the placeholder; if selectedIndex now points at or past it, it
        // moves to the last real item. Three clips with index 2 removed: count 3, 2 >= 2, so
        // selectedIndex becomes 1.
        int max = adapter.getCount();
        if (selectedIndex >= max - 1) {
            selectedIndex = max - 2;
        }
        refreshIndexes();
        adapter.setCheckedPosition(selectedIndex);
    }

    /**
     * Sets each AddItem's index to its position; called after every insert or removal.
     */
    final void refreshIndexes() {
        for (int i = 0; i < addItems.size(); i++) {
            addItems.get(i).setIndex(i);
        }
    }

    DraggableGridView.GridDragListener dragListener = new DraggableGridView.GridDragListener() {

        public void onDragStart(int selectedPos, View selectView) {

            // The placeholder tile cannot be dragged.
            if (selectedPos == adapter.getCount() - 1) {
                return;
            }

            // Listeners from a previous drag are cleared first, so an early return leaves none
            // attached.
            draggedView.setDragEndListener((DraggedView.DragEndListener) null);
            draggedView.setDragMoveListener((DraggedView.DragMoveListener) null);
            final ExtListItemView selectedView = (ExtListItemView) selectView.findViewById(R.id.ivItemExt);
            if (selectedView == null) {
                return;
            }

            // The drag bitmap is made from the item's preview image at the view size plus 16 in
            // width and 9 in height.
            final Bitmap bitmap = ViewHighlighter.createDragBitmap(selectedView.getPreviewImage(),
                    selectedView.getWidth() + 16, selectedView.getHeight()
                    + 9);

            // Without a bitmap no overlay starts; only the checked position changes.
            if (bitmap != null) {
                previewContent.setContentEnabled(false);
                previewLayout.setDragging(true);
                draggedView.setDragEndListener(draggedViewListener);
                trashLayout.setVisibility(View.VISIBLE);
                final int ltArray[] = new int[2];
                selectView.getLocationOnScreen(ltArray);
                // 修正坐标.
                int[] ltPreview = new int[2];
                previewLayout.getLocationOnScreen(ltPreview);

                // The item's screen y is made relative to previewLayout, where draggedView draws;
                // an item at screen y 600 in a layout at 200 gives top 400. x is used as is.
                final int top = ltArray[1] - ltPreview[1];
                // The drag starts 50 ms later in state 0, with bounds the bitmap size at the
                // item's position.
                draggedView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        draggedView.setDragState(0);
                        draggedView.startDrag(bitmap, ltArray[0], top,
                                ltArray[0] + bitmap.getWidth(), top + bitmap.getHeight());
                    }
                }, 50);

                draggedView.setDragMoveListener(new DraggedView.DragMoveListener() {

                    @Override
                    public void onMove(int x, int y) {
                        // Overlay movement is forwarded so the grid can track the drop target.
                        gridView.onDragMove(x, y);
                    }
                });

            }
            adapter.setCheckedPosition(selectedPos);
        }

        @Override
        public void onDragStop() {
            // Cleanup of the layout happens in draggedViewListener.onDragEnd.
            draggedView.stopDrag();
        }
    };

    DraggedView.DragEndListener draggedViewListener = new DraggedView.DragEndListener() {

        @Override
        public void onDragBegin() {
        }

        @Override
        public void onDragEnd() {
            // Hides the trash zone and re-enables the preview, then posts finishDrag so the grid
            // finishes after these changes.
            if (trashLayout.getVisibility() == View.VISIBLE) {
                trashLayout.setVisibility(View.GONE);
            }
            previewLayout.setDragging(false);
            previewContent.setContentEnabled(true);
            previewLayout.post(new Runnable() {

                @Override
                public void run() {
                    gridView.finishDrag();
                }
            });
        }
    };

    private BroadcastReceiver albumReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only the custom album action is handled, and a missing path list does nothing.
            if (TextUtils.equals(intent.getAction(), "\u81ea\u5b9a\u4e49\u76f8\u518c")) {
                final ArrayList<String> stringArrayListExtra = intent
                        .getStringArrayListExtra("\u5a92\u4f53\u5730\u5740\u5217\u8868");
                if (stringArrayListExtra == null) {
                    return;
                }
                final ArrayList<MediaObject> mediaObjects = new ArrayList<MediaObject>();
                // Building and inserting run in a runnable posted to the grid; null paths and
                // paths for which createMediaObject returns null are skipped, and the rest are
                // inserted like picker results with ext flag 0.
                gridView.post(new Runnable() {
                    @Override
                    public void run() {
                        for (String path : stringArrayListExtra) {
                            if (path == null)
                                continue;
                            MediaObject mediaObject = EnhanceVideoEditor.createMediaObject(path);
                            if (mediaObject != null) {
                                mediaObjects.add(mediaObject);
                            }
                        }
                        if (mediaObjects.size() != 0) {
                            int len = mediaObjects.size();
                            for (int i = 0; i < len; i++) {
                                MediaObject mediaObject = mediaObjects.get(i);
                                mediaList.add(selectedIndex + i + 1, mediaObject);
                                adapter.insertItem(selectedIndex + i + 1, mediaObject);
                                addItems.add(selectedIndex + i, new AddItem());
                                addVideoOb(selectedIndex + i + 1, mediaObject, 0, null);
                            }
                            refreshIndexes();
                            gridView.bindAdapter(adapter);
                            adapter.setCheckedPosition(selectedIndex);
                        }
                    }
                });
            }
        }
    };

    /*
     * 保存当前排序结果到 Intent, 供重建时恢复.
     */
    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // As in clickView, the placeholder is stripped and weights reset; the lists go into this
        // activity's own intent under the keys onCreate reads, and super's value is returned
        // unchanged.
        ArrayList<MediaObject> retMedias = adapter.getMediaList();
        retMedias.remove(retMedias.size() - 1);
        // 排序.
        for (MediaObject item : retMedias) {
            item.resetSortWeight();
        }
        refreshIndexes();
        getIntent().putExtra("sort_media_list", retMedias);
        getIntent().putExtra("sort_meidaob_list", videoObList);
        getIntent().putExtra("sort_additem_list", addItems);
        return super.onRetainCustomNonConfigurationInstance();
    }
}
