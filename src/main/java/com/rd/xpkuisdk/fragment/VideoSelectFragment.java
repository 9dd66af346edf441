/*
 * Lets the user pick videos from the device in a grid and narrow the grid to one album bucket
 * through a popup. A query through ImageManager fills imageList, filterVideos keeps only playable
 * entries as MediaItems in videoItems, and gridAdapter shows them. Taps toggle entries in
 * selectedImages and report each change to the host activity through PhotoSelectListener.
 * showBucketPopup counts playable videos per bucket on a worker thread, then hands back to a
 * main-looper handler that refills the bucket lists and shows the popup. onCreate must build
 * imageFetcher before onCreateView, because the grid adapter is constructed with it.
 */
package com.rd.xpkuisdk.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rd.cache.GalleryImageFetcher;
import com.rd.cache.ImageCache;
import com.rd.gallery.IImage;
import com.rd.gallery.IImageList;
import com.rd.gallery.IVideo;
import com.rd.gallery.ImageManager;
import com.rd.lib.utils.CoreUtils;
import com.rd.xpkuisdk.ExtPhotoActivity;
import com.rd.xpkuisdk.LiveCameraActivity;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.SelectMediaActivity;
import com.rd.xpkuisdk.adapter.BucketListAdapter;
import com.rd.xpkuisdk.adapter.ImageGridAdapter;
import com.rd.xpkuisdk.model.MediaItem;
import com.rd.xpkuisdk.ui.BounceGridView;
import com.rd.xpkuisdk.ui.BucketListView;
import com.rd.xpkuisdk.ui.LoadingDialog;
import com.rd.xpkuisdk.util.DialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoSelectFragment extends BaseV4Fragment {

    private final String tag = "videoselectFragment";
    private BounceGridView gridView = null;
    GalleryImageFetcher imageFetcher = null;
    /**
     * Selected videos keyed by MediaItem.id, holding each item's image. filterVideos reads it to
     * restore checkmarks after a reload; onCreateView and onDestroyView empty it.
     */
    private SparseArray<IImage> selectedImages = new SparseArray<IImage>();

    IImageList imageList = null;
    private ArrayList<MediaItem> videoItems = new ArrayList<MediaItem>();
    /**
     * Parallel to bucketIdList: index i in both lists is the same bucket. Popup row p maps to
     * index p - 1, because row 0 is the all-videos entry.
     */
    ArrayList<String> bucketNameList = new ArrayList<String>();
    ArrayList<String> bucketIdList = new ArrayList<String>();
    private BucketListAdapter bucketAdapter = null;
    ImageGridAdapter gridAdapter = null;
    PopupWindow popupWindow = null;
    TextView bucketNameView = null;
    ImageView bucketArrow = null;
    View anchorView = null;
    /**
     * Set in onAttach from the host activity and used for every selection, removal and
     * popup-toggle notice.
     */
    PhotoSelectFragment.PhotoSelectListener listener = null;
    RelativeLayout emptyView = null;
    /**
     * Read once in onCreate. In landscape onCreateView never looks up the bucket header views, so
     * bucketNameView and bucketArrow stay null and each use of them is guarded by !isLandscape.
     */
    boolean isLandscape = false;
    private LoadingDialog loadingDialog;

    public VideoSelectFragment() {
    }


    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // PhotoSelectListener.
        listener = (PhotoSelectFragment.PhotoSelectListener) activity;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getString(R.string.select_media_title_video);
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        // Done here rather than in onCreateView because the grid adapter built there needs the
        // fetcher.
        initImageFetcher();
    }


    public void refreshGrid() {
        gridAdapter.notifyDataSetChanged();
    }


    private void initImageFetcher() {
        // Thumbnails go to a cache named "video_thumbnails", with the memory share set to 0.25 of
        // what the cache allows.
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        cacheParams.setMemCacheSizePercent(0.25f);
        imageFetcher = new GalleryImageFetcher(getActivity(),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_width),
                getResources().getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(null);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_select_layout, null);
        if (!isLandscape) {
            bucketNameView = ((TextView) view.findViewById(R.id.tvVideoBuckname));
            // Same label that bucket row 0 and reload() restore, so the header always names the
            // current filter.
            bucketNameView.setText("全部视频");
            bucketArrow = (ImageView) view.findViewById(R.id.ivVideoBucket);
            ((LinearLayout) view.findViewById(R.id.llVideoBucket)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    showBucketPopup(v);
                }
            });
        }
        gridAdapter = new ImageGridAdapter(getActivity(), imageFetcher);
        bucketAdapter = new BucketListAdapter(getActivity(), bucketNameList, true);
        selectedImages.clear();
        gridView = (BounceGridView) view.findViewById(R.id.gridVideosSelector);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnail decoding is paused only while the grid flings and resumes on idle or
                // touch scrolling, so a fast fling does not queue work for cells that scroll past.
                if (scrollState == SCROLL_STATE_FLING) {
                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        gridView.setAdapter(gridAdapter);
        emptyView = (RelativeLayout) view.findViewById(R.id.rlNoVideos);
        return view;
    }

    protected void onItemSelected(View view, int position) {
        // With the camera entry enabled, position 0 is the camera cell. The result comes back to
        // the activity under request code 105, not to this fragment, since startActivityForResult
        // is called on the activity.
        if (position == 0 && SelectMediaActivity.showCameraEntry) {
            Intent intent = new Intent(getActivity(), LiveCameraActivity.class);
            getActivity().startActivityForResult(intent, 105);
        } else if (gridAdapter.getCount() > 0) {
            MediaItem item = gridAdapter.getMediaItem(position);
            // The flag is toggled first, then selectedImages decides whether anything changed. Add
            // only if absent and remove only if present, so a repeated tap on the same state
            // notifies the listener once. Only removal also calls onSelectionChanged.
            item.selected = !item.selected;
            gridAdapter.updateSelection(view, item);
            if (item.selected) {
                if (selectedImages.get(item.id) == null) {
                    selectedImages.append(item.id, item.image);
                    listener.onItemSelected(item);
                    gridAdapter.notifyDataSetChanged();
                }
            } else {
                if (selectedImages.get(item.id) != null) {
                    selectedImages.remove(item.id);
                    listener.onItemRemoved(item);
                    listener.onSelectionChanged();
                    gridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            onItemSelected(view, position);
        }
    };


    public void onStart() {
        super.onStart();
        // If an earlier load left items, e.g. on return from the camera, the grid is refilled from
        // them without a new query.
        if (videoItems.size() > 0) {
            gridAdapter.setItems(videoItems);
        } else {
            loadAllVideos();
        }

    }


    private void loadAllVideos() {
        // isInit true is the only path that appends bucket ids and names during a load.
        loadVideos(false, false, true);
    }


    /**
     * Closes any previous list and loading dialog before querying again, so one imageList is open
     * at a time. The first allVideos flag is true only when usecache and show are both false:
     * loadVideos(false, false, true) passes allVideos(true, true).
     */
    final void loadVideos(boolean usecache, boolean show, boolean isInit) {
        if (imageList != null) {
            imageList.close();
            imageList = null;
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
        if (show) {
            String message = getResources().getString(R.string.wait);
            loadingDialog = DialogUtils.showLoadingDialog(getActivity(), message, true, true, null);
        }
        ImageManager.ImageListParam param = ImageManager.allVideos(!usecache && !show, true);
        imageList = ImageManager.makeImageList(getActivity().getContentResolver(), param);
        HashMap<String, String> bucketIds = imageList.getBucketIds();

        // With isInit false the map is walked but nothing is kept, so the bucket lists built
        // earlier stay as they are.
        for (Map.Entry<String, String> entry : bucketIds.entrySet()) {
            String bucketId = entry.getKey();
            if (bucketId != null) {
                if (isInit) {
                    bucketIdList.add(bucketId);
                    bucketNameList.add(bucketIds.get(bucketId));
                }
            }
        }

        filterVideos(true);
    }

    /**
     * 过虑视频，去除无效的视频
     *
     * @param showWaitDialog true为显示等待对话框
     */
    private void filterVideos(boolean showWaitDialog) {
        if (showWaitDialog) {
            DialogUtils.showProgress(getActivity(), "正在加载中，请稍候...");
        }
        // The fetcher is told to exit tasks early while the list is rebuilt. It is reset on the
        // null-list return as well, so an early exit never leaves it in that state.
        videoItems.clear();
        imageFetcher.setExitTasksEarly(true);
        if (imageList == null) {
            imageFetcher.setExitTasksEarly(false);
            return;
        }
        IVideo v = null;
        File file = null;
        for (int i = 0; i < imageList.getCount(); i++) {
            v = (IVideo) imageList.getImageAt(i);
            // Skips entries with no path, a non-positive id, or a duration under 1500. A clip of
            // duration 1200 is dropped, and so is a row whose file no longer exists on disk.
            if (v != null && !TextUtils.isEmpty(v.getDataPath()) && v.getId() > 0
                    && v.getDuration() >= 1500) {// 排除一些不能播放或建议删除的视频
                file = new File(v.getDataPath());
                if (file.exists()) {
                    MediaItem item = new MediaItem(v);
                    videoItems.add(item);
                    // Restores the checkmark from selectedImages. Each restored item is reported
                    // again through onItemAdded on every rebuild, and appending an existing key
                    // replaces its value rather than duplicating it.
                    item.selected = selectedImages.get(item.id) == null ? false : true;
                    if (item.selected) {
                        listener.onItemAdded(item);
                        selectedImages.append(item.id, item.image);
                    }
                }
            }
        }
        gridAdapter.setItems(videoItems);
        imageFetcher.setExitTasksEarly(false);
        if (showWaitDialog) {
            DialogUtils.dismissProgress();
        }
        // Queued rather than run inline, so the empty view is shown or hidden on the main thread
        // once the grid holds its new items.
        handler.sendEmptyMessage(msgVideos);
    }

    private final int msgVideos = 0x6;
    private final int msgBuckets = 0xB;
    /**
     * Bound to the main looper, so its messages and posted runnables run on the UI thread
     * whichever thread sends them.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgVideos:
                    emptyView.setVisibility(gridAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
                    break;
                case msgBuckets:
                    bucketAdapter.notifyDataSetChanged();
                    if (isLandscape) {
                        int location[] = new int[2];
                        anchorView.getLocationOnScreen(location);
                        // In landscape the popup sits 70dp in from the bottom-start corner instead
                        // of under the anchor, and the host is told it opened.
                        popupWindow.showAtLocation(anchorView, Gravity.START | Gravity.BOTTOM, CoreUtils.dpToPixel(70), CoreUtils.dpToPixel(70));
                        listener.onBucketPopupToggled(true, false);
                    } else {
                        popupWindow.showAsDropDown(anchorView);
                        bucketArrow.setImageResource(R.drawable.select_bucket_dropup);
                    }
                    break;
            }
        }
    };
    private long lastClickTime;

    final void showBucketPopup(final View anchor) {
        // Ignores taps within 1000 ms of uptime after the last accepted one. A tap at 5000 is
        // accepted, one at 5600 ignored, one at 6100 accepted.
        if (SystemClock.uptimeMillis() - lastClickTime < 1000)
            return;
        lastClickTime = SystemClock.uptimeMillis();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.popup_window, null);
        anchorView = anchor;
        // This query covers every video; its bucket map gives the candidate buckets that the
        // worker thread then checks one by one, through the resolver taken here, as the picker may
        // be closed before it ends.
        final ImageManager.ImageListParam param = ImageManager.allVideos(true, true);
        final ContentResolver resolver = getActivity().getContentResolver();
        IImageList allList = ImageManager.makeImageList(resolver, param);
        final HashMap<String, String> bucketIds = allList.getBucketIds();
        allList.close();

        // Collect only the buckets that contain at least one playable video
        new Thread(new Runnable() {

            public void run() {
                final ArrayList<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
                for (Map.Entry<String, String> entry : bucketIds.entrySet()) {
                    String bucketId = entry.getKey();
                    if (bucketId != null) {
                        // The same param object is reused for each bucket in turn, so only one
                        // bucket id is set at any moment.
                        param.mBucketId = bucketId;
                        IImageList bucketList = ImageManager.makeImageList(resolver, param);
                        int count = 0;
                        IVideo v = null;
                        for (int i = 0; i < bucketList.getCount(); i++) {
                            v = (IVideo) bucketList.getImageAt(i);
                            if (v != null && !TextUtils.isEmpty(v.getDataPath()) && v.getId() > 0
                                    && v.getDuration() >= 1500) {
                                File f = new File(v.getDataPath());
                                if (f.exists()) {
                                    count++;
                                }
                            }
                        }
                        bucketList.close();
                        if (count >= 1) {
                            ids.add(bucketId);
                            names.add(bucketIds.get(bucketId));
                        }
                    }
                }
                // Posting to the handler moves the list refill, which the popup's adapter reads,
                // and the popup display back to the main thread, since a PopupWindow can only be
                // shown from the UI thread.
                handler.post(new Runnable() {
                    public void run() {
                        // a closed picker has no window left to show the popup in
                        if (!isAdded()) {
                            return;
                        }
                        bucketIdList.clear();
                        bucketIdList.addAll(ids);
                        bucketNameList.clear();
                        bucketNameList.addAll(names);
                        // Called directly rather than sent, so the popup is shown within this same
                        // main-thread run, right after the lists are refilled.
                        handler.handleMessage(handler.obtainMessage(msgBuckets));
                    }
                });
            }
        }).start();

        // The popup and its adapter are built synchronously. The worker's posted runnable only
        // runs after this method returns, so popupWindow is always assigned before the handler
        // shows it.
        BucketListView bucketListView = (BucketListView) layout.findViewById(R.id.lvBucket);
        bucketListView.setAdapter(bucketAdapter);
        if (isLandscape) {
            // Landscape width is 2.2 times the anchor's width: a 100 px anchor gives a 220 px
            // popup.
            bucketListView.setPopupSize((int) (anchorView.getWidth() * 2.2f), 0);
        }
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        bucketListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Row 0 reloads every video without changing the bucket lists. Any other row p
                // filters by bucketIdList[p - 1], so row 3 uses index 2.
                if (position == 0) {
                    if (!isLandscape) {
                        bucketNameView.setText("全部视频");
                    }
                    loadVideos(false, false, false);
                } else {
                    if (!isLandscape) {
                        bucketNameView.setText(bucketNameList.get(position - 1));
                    }
                    ImageManager.ImageListParam param = ImageManager.allVideos(true, false);
                    param.mBucketId = bucketIdList.get(position - 1);
                    if (imageList != null) {
                        imageList.close();
                    }
                    // Replaces imageList directly instead of going through loadVideos, so the
                    // bucket lists and loading dialog are untouched.
                    imageList = ImageManager.makeImageList(getActivity().getContentResolver(), param);
                    filterVideos(true);
                }
                // Dismissing triggers the dismiss listener below, which resets the arrow or tells
                // the host the popup closed.
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        ColorDrawable colorDrawable = new ColorDrawable(android.R.color.white);
        popupWindow.setBackgroundDrawable(colorDrawable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Undoes what showing the popup did: the host is notified in landscape, and the arrow
            // flips back to dropdown in portrait.
            public void onDismiss() {
                if (isLandscape) {
                    listener.onBucketPopupToggled(false, false);
                } else {
                    bucketArrow.setImageResource(R.drawable.select_bucket_dropdown);
                }
            }
        });
    }


    /**
     * Lets the host route its own bucket button to the same debounced popup.
     */
    public void onBucketButtonClick(View v) {
        showBucketPopup(v);
    }


    /**
     * Returns the live field itself, so callers see later selection changes made through the grid.
     */
    public SparseArray<IImage> getSelectedImages() {
        return selectedImages;
    }


    public void onDestroyView() {
        // Selection is dropped with the view, matching the clear in onCreateView.
        selectedImages.clear();
        super.onDestroyView();
    }


    public void onDestroy() {
        if (imageList != null) {
            imageList.close();
            imageList = null;
        }
        // Detaches the grid before the thumbnail cache is closed and the fetcher released.
        gridView.setAdapter(null);
        imageFetcher.closeCache();
        imageFetcher = null;
        super.onDestroy();
    }

    /**
     * Resets the header label and reloads all videos. isInit is false, so the bucket lists are
     * kept.
     */
    public void reload() {
        if (!isLandscape) {
            bucketNameView.setText("全部视频");
        }
        loadVideos(false, false, false);
    }

}
