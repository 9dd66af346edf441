/*
 * Shows the device's photos in a grid for picking, loaded from the media store one album (bucket)
 * at a time on worker threads, and keeps the picks across reloads. A load fills mediaItems under
 * the fragment's monitor, and each finished bucket posts a sorted copy to the grid through the
 * main-looper handler. The loading and stopLoading flags, with wait and notifyAll, let a new load
 * or a pause stop the running one. An album popup lists buckets read off the main thread and
 * switches between all pictures, the camera album and a single bucket. Pick changes go to the host
 * activity, which must implement PhotoSelectListener.
 */
package com.rd.xpkuisdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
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
import com.rd.gallery.ImageManager;
import com.rd.lib.utils.CoreUtils;
import com.rd.lib.utils.ThreadPoolUtils;
import com.rd.xpkuisdk.ExtPhotoActivity;
import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.SelectMediaActivity;
import com.rd.xpkuisdk.adapter.BucketListAdapter;
import com.rd.xpkuisdk.adapter.ImageGridAdapter;
import com.rd.xpkuisdk.model.MediaItem;
import com.rd.xpkuisdk.ui.BounceGridView;
import com.rd.xpkuisdk.ui.BucketListView;
import com.rd.xpkuisdk.util.MediaQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * The grid's rows live in mediaItems and the picks live in selectedImages, which outlives each
 * reload of the rows.
 */
public class PhotoSelectFragment extends BaseV4Fragment {

    /**
     * Orders items newest first by date taken: an item taken at 200 sorts before one taken at 100,
     * as Long.compare(100, 200) is negative.
     */
    private static Comparator<MediaItem> sortByDate = new Comparator<MediaItem>() {

        @Override
        public int compare(MediaItem o1, MediaItem o2) {

            return compareMediaItems(o1, o2);
        }

        public int compareMediaItems(MediaItem i1, MediaItem i2) {
            //按拍摄时间从新到旧排列
            return Long.compare(i2.image.getDateTaken(), i1.image.getDateTaken());
        }
    };
    private View rootView;
    /**
     * Read once in onCreate; it picks the popup placement and decides whether the portrait album
     * header is wired up.
     */
    boolean landscape;
    /**
     * Raised by cancelLoading and by a new load, and read by the workers after each image and each
     * bucket; every access holds the fragment's monitor.
     */
    boolean stopLoading;
    /**
     * Made anew on each accepted album-button click; the handler and the dismiss listener use the
     * latest one.
     */
    PopupWindow popupWindow;
    GalleryImageFetcher imageFetcher;
    ImageGridAdapter adapter;
    private BucketListAdapter bucketAdapter;
    private BounceGridView gridView;
    /**
     * Picked images keyed by item id; loadBucket looks items up here to mark them picked again
     * after a reload.
     */
    private SparseArray<IImage> selectedImages = new SparseArray<IImage>();
    /**
     * Items of the current load, guarded by the fragment's monitor; the grid gets copies of it
     * from loadBucket, or the list itself through updateRunnable.
     */
    ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
    /**
     * bucketNames and bucketIds run in parallel: index k of both is the same album, shown at popup
     * row k + 2.
     */
    ArrayList<String> bucketNames = new ArrayList<String>();
    ArrayList<String> bucketIds = new ArrayList<String>();
    /**
     * Message codes handled by the handler below.
     */
    private final int msgEmpty = 5,msgHasItems = 6,msgBuckets = 11;
    /**
     * Uptime of the last album-button click that was not ignored.
     */
    private long lastClickTime;

    TextView bucketNameView;
    ImageView bucketArrow;
    /**
     * View the popup is anchored to, set on each accepted click.
     */
    View bucketAnchor;

    PhotoSelectListener listener;
    RelativeLayout noVideosView;

    /**
     * Runs on the main looper so that worker threads reach the views through it. msgEmpty also
     * pushes the now-empty mediaItems to the grid, so items of an earlier album do not stay on
     * screen.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgEmpty:
                    noVideosView.setVisibility(View.VISIBLE);
                    updateRunnable.run();
                    break;
                case msgHasItems:
                    noVideosView.setVisibility(View.GONE);
                    break;
                case msgBuckets:
                    bucketAdapter.notifyDataSetChanged();
                    if (landscape) {
                        int[] location = new int[2];
                        bucketAnchor.getLocationOnScreen(location);
                        // Landscape: the popup is placed from the bottom-start corner, 30 px left
                        // of the anchor's x and 70 dp from the bottom, and the host is told it
                        // opened.
                        popupWindow.showAtLocation(bucketAnchor, Gravity.BOTTOM | Gravity.START, location[0] - 30, CoreUtils.dpToPixel(70));
                        listener.onBucketPopupToggled(true, true);
                    } else {
                        // Portrait: the popup drops below the album header and the arrow flips up.
                        popupWindow.showAsDropDown(bucketAnchor);
                        bucketArrow.setImageResource(R.drawable.select_bucket_dropup);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread; mediaItems is read under the lock, as a worker may be filling it.
     */
    Runnable updateRunnable = new Runnable() {

        @Override
        public void run() {
            synchronized (PhotoSelectFragment.this) {
                adapter.setItems(mediaItems);
            }
        }
    };
    /**
     * List from the last loadImages query; it is closed as soon as its bucket maps are read.
     */
    IImageList imageList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PhotoSelectListener, or this cast throws
        // ClassCastException.
        listener = (PhotoSelectListener) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed for this fragment instance at creation.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        } else {
            landscape = false;
        }
        // title is a field of the base fragment.
        title = getString(R.string.select_media_title_photo);
        initImageFetcher();
        // The adapter is made once per fragment, so it outlives a recreated view together with
        // mediaItems.
        adapter = new ImageGridAdapter(getActivity(), imageFetcher);
    }

    public void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    private void initImageFetcher() {
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "video_thumbnails");
        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);
        // Thumbnails are decoded at the grid cell's width and height.
        imageFetcher = new GalleryImageFetcher(getActivity(), getResources()
                .getDimensionPixelSize(R.dimen.video_list_grid_item_width), getResources()
                .getDimensionPixelSize(R.dimen.video_list_grid_item_height));
        imageFetcher.setLoadingImage(null);
        imageFetcher.addImageCache(getActivity(), cacheParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.photo_select_layout, null);

        // The album header exists only in portrait; in landscape bucketNameView and bucketArrow
        // stay null, and each use of them checks the landscape flag.
        if (!landscape) {
            bucketNameView = (TextView) rootView.findViewById(R.id.tvPhotoBuckname);
            bucketNameView.setText("相册");
            bucketArrow = (ImageView) rootView.findViewById(R.id.ivSelectBucket);
            LinearLayout dropdown = (LinearLayout) rootView.findViewById(R.id.llPhotoBucket);
            dropdown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showBucketPopup(view);
                }
            });

        }
        // A new view starts with no picks, while mediaItems keeps the rows already loaded.
        selectedImages.clear();
        gridView = (BounceGridView) rootView.findViewById(R.id.gridVideosSelector);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fetching pauses during a fling and resumes in any other scroll state, so
                // decoding does not run during fast scrolling.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {

                    imageFetcher.setPauseWork(true);
                } else {
                    imageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });
        gridView.setAdapter(adapter);
        noVideosView = (RelativeLayout) rootView.findViewById(R.id.rlNoVideos);
        // Built from bucketNames, which showBucketPopup refills before msgBuckets notifies this
        // adapter.
        bucketAdapter = new BucketListAdapter(getActivity(),bucketNames,false);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning from the background reuses loaded items; a load only starts while the list is
        // empty, and not when onResume starts again a load that a pause cut short.
        if (mediaItems.size() > 0) {
            adapter.setItems(mediaItems);
        } else if (!reloadOnResume) {
            loadDefaultImages();
        }
    }

    /**
     * The first load shows only the camera album.
     */
    private void loadDefaultImages() {
        loadImagesAsync(true);
    }

    /**
     * Runs loadImages on the shared thread pool; dcimOnly true loads the camera album, false all
     * pictures.
     */
    protected void loadImagesAsync(final boolean dcimOnly) {

        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                loadImages(dcimOnly);
            }
        });
    }

    /**
     * True from the start of a loadImages run until its end; guarded by the monitor and waited on
     * in stopAndWaitLoading.
     */
    private boolean loading;
    /** The album of the last load (true: the camera album), and whether a pause cut it short. */
    private boolean dcimOnlyLoading, reloadOnResume;

    /**
     * Only raises the flag: it waits for the monitor but not for the load to end.
     */
    protected void cancelLoading() {
        synchronized (this) {
            stopLoading = true;
        }
    }

    /**
     * Called holding the lock: stops a load still running and waits until it has ended, so that
     * it adds nothing to mediaItems after the caller clears it.
     */
    private void stopAndWaitLoading() {
        stopLoading = true;
        // wait releases the monitor, so the worker can reach its stop checks and its final
        // notifyAll; the loop checks loading again after each wake-up.
        while (loading) {
            try {
                wait();
            } catch (InterruptedException e) {
                // the running load still ends at its next stop check
            }
        }
    }

    /**
     * Runs on a worker thread. The loading flag lets only one full load run at a time; a second
     * call stops the running one and waits for it to end. Clearing mediaItems and stopLoading
     * under the lock starts a fresh, uncancelled load.
     */
    protected void loadImages(boolean dcimOnly) {
        synchronized (this) {
            // Stored first, so a pause during the wait below later resumes the album this call
            // asked for.
            dcimOnlyLoading = dcimOnly;
            stopAndWaitLoading();
            // A pause while this load waited leaves it to onResume; the screen may be gone.
            if (reloadOnResume) {
                return;
            }
            loading = true;
            stopLoading = false;
            // Cleared only after the earlier load has ended, so none of its items mix in.
            mediaItems.clear();
        }
        ImageManager.ImageListParam param;
        // A single query over all photos yields the bucket id to name map for every album and the
        // map of camera albums.
        param = ImageManager.allPhotos(MediaQuery.buildQuery(false), true);
        imageList = ImageManager.makeImageList(getActivity().getContentResolver(), param);
        HashMap<String, String> buckets = imageList.getBucketIds(); //通过遍历相册bucket,获取全部BukectId
        HashMap<String, String> dcimBuckets = imageList.getDCIMBucketIds();//通过遍历相册bucket,获取DCIM下的
        imageList.close();
        // Only the map chosen by dcimOnly is walked; a null key is skipped, and stopLoading is
        // checked after each bucket so that a cancel ends the load between albums.
        if (dcimOnly) {
            for (Map.Entry<String, String> b : dcimBuckets.entrySet()) {
                String bucketId = b.getKey();
                if (bucketId == null) {
                    continue;
                }
                loadBucket(bucketId);
                synchronized (PhotoSelectFragment.this) {
                    if (stopLoading) {
                        break;
                    }
                }
            }
        } else {
            for (Map.Entry<String, String> b : buckets.entrySet()) {
                String bucketId = b.getKey();
                if (bucketId == null) {
                    continue;
                }
                loadBucket(bucketId);
                synchronized (PhotoSelectFragment.this) {
                    if (stopLoading) {
                        break;
                    }
                }
            }
        }
        // Wakes any caller blocked in stopAndWaitLoading.
        synchronized (PhotoSelectFragment.this) {
            loading = false;
            notifyAll();
        }
        // Rows are already on screen through loadBucket's posts; this only toggles the empty view,
        // and msgEmpty also empties the grid.
        if (mediaItems == null || mediaItems.size() == 0) {
            handler.sendEmptyMessage(msgEmpty);
        } else {
            handler.sendEmptyMessage(msgHasItems);
        }
    }

    //根据bucketId
    protected void loadBucket(String mBucketId) {
        // The whole bucket load holds the fragment lock, so cancelLoading blocks until this bucket
        // ends or sees stopLoading at the per-image check. A stopped load starts no further
        // bucket: the screen may be gone by then, and getActivity() null.
        synchronized (PhotoSelectFragment.this) {
            if (stopLoading) {
                return;
            }
            // The same photo query, narrowed to one bucket id.
            ImageManager.ImageListParam param = ImageManager.allPhotos(MediaQuery.buildQuery(false));
            param.mBucketId = mBucketId;
            IImageList list = ImageManager.makeImageList(getActivity().getContentResolver(), param); //查询某文件夹的全部照片
            for (int i = 0; i < list.getCount(); i++) {
                IImage iimg = list.getImageAt(i);
                MediaItem imageItem = new MediaItem(iimg);
                // Images that are not valid are left out.
                if (iimg.isValid()) {
                    mediaItems.add(imageItem);
                    // An item picked before a reload comes back picked and is reported to the host
                    // again through onItemAdded.
                    imageItem.selected = selectedImages.get(imageItem.id) != null
                            ? true : false;
                    if (imageItem.selected) {
                        listener.onItemAdded(imageItem);
                        selectedImages.append(imageItem.id, imageItem.image);
                    }
                }
                // Checked after every image; a stop closes the list and returns before sorting and
                // posting, so the grid keeps the last copy it was given.
                synchronized (PhotoSelectFragment.this) {
                    if (stopLoading) {
                        list.close();
                        return;
                    }
                }
            }
            //排序
            Collections.sort(mediaItems, sortByDate);
            // A copy taken under the lock, as the worker goes on filling mediaItems; posted even
            // on the UI thread, so an album picked there shows after the update of a load it
            // stopped.
            final ArrayList<MediaItem> sorted = new ArrayList<MediaItem>(mediaItems);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setItems(sorted);
                }
            });
            list.close();
        }
    }

    /**
     * Public alias of cancelLoading.
     */
    public void pauseLoading() {
        cancelLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the fetcher run its tasks again after onPause told it to exit early.
        imageFetcher.setExitTasksEarly(false);
        // Starts again, with the same album choice, a load that onPause found running; the flag is
        // cleared first, or loadImages would return at once.
        if (reloadOnResume) {
            reloadOnResume = false;
            loadImagesAsync(dcimOnlyLoading);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops background loading and lets the fetcher drop pending work while not visible;
        // setPauseWork(false) keeps a pause from an unfinished fling from lingering. A load cut
        // short here is started again on resume.
        synchronized (this) {
            reloadOnResume = loading;
        }
        cancelLoading();
        imageFetcher.setPauseWork(false);
        imageFetcher.setExitTasksEarly(true);
        imageFetcher.flushCache();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            onGridItemClick(view, position);
        }
    };

    /**
     * Returns the live array, so callers see later picks and any change they make reaches this
     * fragment.
     */
    public SparseArray<IImage> getSelectedImages() {
        return selectedImages;
    }



    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        // The grid is detached before the fetcher's cache is closed; imageFetcher is null from
        // here on.
        gridView.setAdapter(null);
        imageFetcher.closeCache();
        imageFetcher = null;
        super.onDestroy();
    }

    protected void onGridItemClick(View v, int position) {
        // With external photos allowed, grid cell 0 opens ExtPhotoActivity, and the host activity
        // receives its result under request code 105.
        if (position == 0 && SelectMediaActivity.allowExtPhoto) {
            Intent i = new Intent(getActivity(), ExtPhotoActivity.class);
            getActivity().startActivityForResult(i, 105);

        } else {
            // Any other cell toggles the item's picked state; the array and the listener change
            // only when the new state differs from selectedImages.
            if (adapter.getCount() > 0) {
                MediaItem imageItem = adapter.getMediaItem(position);
                if (imageItem != null) {
                    imageItem.selected = !imageItem.selected;
                    adapter.updateSelection(v, imageItem);

                    // A pick reports onItemSelected only; an unpick reports onItemRemoved and then
                    // onSelectionChanged.
                    if (imageItem.selected) {
                        if (selectedImages.get(imageItem.id) == null) {
                            selectedImages.append(imageItem.id, imageItem.image);
                            listener.onItemSelected(imageItem);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        if (selectedImages.get(imageItem.id) != null) {
                            selectedImages.remove(imageItem.id);
                            listener.onItemRemoved(imageItem);
                            listener.onSelectionChanged();
                            adapter.notifyDataSetChanged();
                        }

                    }
                }
            }
        }
    }

    private void showBucketPopup(View anchor) {
        long currentClickTime = SystemClock.uptimeMillis();
        long elapsedTime = currentClickTime - lastClickTime;
        // Clicks within 1000 ms of the last accepted one are ignored: last 5000 and now 5600 give
        // 600, so the call returns; the time is kept only for accepted clicks.
        if (elapsedTime < 1000)
            return;
        lastClickTime = currentClickTime;
        bucketAnchor = anchor;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View popupLayout = inflater.inflate(R.layout.popup_window, null);
        // Bucket names and ids are read off the main thread and handed to the adapter's lists on
        // it; the popup is shown only once msgBuckets arrives, after the lists are ready.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ImageManager.ImageListParam param;
                param = ImageManager.allPhotos(MediaQuery.buildQuery(false), true);
                IImageList imageList = ImageManager.makeImageList(getActivity().getContentResolver(), param);
                HashMap<String, String> buckets = imageList.getBucketIds(); //通过遍历相册bucket,获取全部BukectId
                imageList.close();
                final ArrayList<String> names = new ArrayList<String>(), ids = new ArrayList<String>();
                for (Map.Entry<String, String> b : buckets.entrySet()) {
                    String bucketId = b.getKey();
                    if (bucketId == null) {
                        continue;
                    }
                    ids.add(bucketId);
                    names.add(buckets.get(bucketId));
                }
                // The click runs on the UI thread, so this post runs only after popupWindow below
                // has been set.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // a closed picker has no window left to show the popup in
                        if (!isAdded()) {
                            return;
                        }
                        bucketNames.clear();
                        bucketNames.addAll(names);
                        bucketIds.clear();
                        bucketIds.addAll(ids);
                        // handleMessage is called directly, so the popup opens in this same
                        // main-thread step.
                        handler.handleMessage(handler.obtainMessage(msgBuckets));
                    }
                });
            }
        }).start();
        BucketListView lv = (BucketListView) popupLayout.findViewById(R.id.lvBucket);
        lv.setAdapter(bucketAdapter);
        if (landscape) {//横屏
            // In landscape the list is sized to 2.2 times the anchor width: 100 px gives 220.
            lv.setPopupSize((int) (bucketAnchor.getWidth() * 2.2f), 0);
        }
        popupWindow = new PopupWindow(popupLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View pview, int position, long id) {
                // Row 0 is all pictures, row 1 the camera album, and each later row one bucket:
                // row 3 loads bucketIds.get(1).
                if (position == 0) {
                    if (!landscape) {
                        bucketNameView.setText("全部图片");
                    }
                    loadImagesAsync(false);
                } else if (position == 1) {
                    if (!landscape) {
                        bucketNameView.setText("相册");
                    }
                    loadImagesAsync(true);
                } else {
                    if (!landscape) {
                        bucketNameView.setText(bucketNames.get(position - 2)); //0是全部图片，1是相册
                    }
                    // A single bucket loads right here on the UI thread, not through
                    // loadImagesAsync; a load still running is stopped first, so that it adds no
                    // other album's pictures.
                    synchronized (PhotoSelectFragment.this) {
                        stopAndWaitLoading();
                        mediaItems.clear();
                        stopLoading = false;
                        // loadBucket runs to its end here, so mediaItems holds this album when the
                        // empty check below runs.
                        loadBucket(bucketIds.get(position - 2));
                    }
                }
                adapter.notifyDataSetChanged();
                if (mediaItems == null || mediaItems.size() == 0) {
                    handler.sendEmptyMessage(msgEmpty);
                } else {
                    handler.sendEmptyMessage(msgHasItems);
                }
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        ColorDrawable cd = new ColorDrawable(android.R.color.white);
        cd.setAlpha(0);
        popupWindow.setBackgroundDrawable(cd);

        // Closing undoes msgBuckets: in landscape the host is told the popup closed, in portrait
        // the arrow flips back down.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

                if (landscape) {
                    listener.onBucketPopupToggled(false, true);
                } else {
                    bucketArrow.setImageResource(R.drawable.select_bucket_dropdown);
                }
            }
        });

    }

    /**
     * Goes back to the camera album and loads it again.
     */
    public void resetBucketLabel() {
        if (!landscape) {
            bucketNameView.setText("相册");
        }
        loadImagesAsync(true); //重新加载
    }

    /**
     * Implemented by the host activity. onItemAdded comes from whichever thread runs loadBucket, a
     * worker or the UI thread; the other calls come from the UI thread.
     */
    public interface PhotoSelectListener {
        void onItemSelected(MediaItem item);

        void onItemRemoved(MediaItem item);

        void onItemAdded(MediaItem item);

        /**
         * Called only in landscape, with (true, true) when the popup opens and (false, true) when
         * it closes.
         */
        void onBucketPopupToggled(boolean shown, boolean popupVisible);

        void onSelectionChanged();
    }

    /**
     * Public entry to the album popup, under the same click throttle.
     */
    public void onBucketButtonClick(View view) {
        showBucketPopup(view);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        //Fragment的意外销毁
        super.onSaveInstanceState(outState);
    }

}
