/*
 * Runs the picker, where two pages in a ViewPager share one SelectionPanel through the
 * PhotoSelectListener callbacks. The panel keeps the picks in pick order, numbers them and shows
 * their count. onCreate sets the four static flags from the launching intent, then opens the
 * requested page. Done turns each pick into an image or video object and returns them. Back
 * returns RESULT_CANCELED. An OK answer on the entry request is passed back to the caller at once,
 * and the picker closes.
 */
package com.rd.xpkuisdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rd.gallery.IVideo;
import com.rd.xpk.editor.modal.MediaObject;
import com.rd.xpkuisdk.fragment.PhotoSelectFragment;
import com.rd.xpkuisdk.fragment.VideoSelectFragment;
import com.rd.xpkuisdk.model.MediaItem;
import com.rd.xpkuisdk.util.CommonUtils;

import java.util.ArrayList;

/**
 * The editor's own media picker: a photo page (PhotoSelectFragment) and a video page
 * (VideoSelectFragment) over the device's media store, and a panel with the picks in the order
 * they were made. Opened by the storyboard (EditPreviewActivity, request 10) and the sort screen
 * with "追加资源" true; "edit.addmenu.addimage" true opens the photo page first. Done returns
 * "extra_media_list" (the picks' media objects) with "extra_media_objects_ext_isextpic" 0. While
 * adding, the first cell of the photo grid opens the text picture screen (ExtPhotoActivity) and
 * the first cell of the video grid the camera (LiveCameraActivity); both answer request 105 and
 * their clip is returned at once.
 */
public class SelectMediaActivity extends BaseActivity implements PhotoSelectFragment.PhotoSelectListener {
    /**
     * The first photo cell opens ExtPhotoActivity.
     */
    public static boolean allowExtPhoto;
    /**
     * The picker was opened from the storyboard to add clips (cleared when the storyboard closes).
     */
    public static boolean inEditPreview;
    /**
     * The first video cell opens the camera.
     */
    public static boolean showCameraEntry;
    /**
     * The grids start with the entry cell of allowExtPhoto / showCameraEntry.
     */
    public static boolean showHeaderItem;

    static final String CAMERA_ACTIVITY = "com.rd.xpkuisdk.LiveCameraActivity";
    /**
     * Request code for the entry screens; onActivityResult acts only on this code.
     */
    static final int REQUEST_EXT = 105;

    /**
     * True while at least one medium is picked.
     */
    boolean isSelecting;
    ViewPager viewPager;
    SelectionPanel selectionPanel;
    /**
     * Replaced in instantiateItem by the instances the pager actually shows.
     */
    private PhotoSelectFragment photoFragment;
    private VideoSelectFragment videoFragment;
    private TextView photoTab, videoTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageName = getString(R.string.select_media_title);
        // The flags are static, so each onCreate sets all four again from this launch's intent
        // rather than keeping values from an earlier launch. Without "追加资源" there are no entry
        // cells.
        boolean adding = getIntent().getBooleanExtra("追加资源", false);
        inEditPreview = adding;
        allowExtPhoto = adding;
        showCameraEntry = adding;
        // As all three come from the one intent flag, this is true exactly when adding.
        showHeaderItem = allowExtPhoto || showCameraEntry;
        setContentView(R.layout.activity_select_media);
        photoFragment = new PhotoSelectFragment();
        videoFragment = new VideoSelectFragment();
        selectionPanel = new SelectionPanel();
        photoTab = (TextView) findViewById(R.id.tvTabPhoto);
        videoTab = (TextView) findViewById(R.id.tvTabVideo);
        viewPager = (ViewPager) findViewById(R.id.vpSelectMedia);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? photoFragment : videoFragment;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // After the activity is recreated, FragmentPagerAdapter restores the existing
                // fragment by tag instead of calling getItem. Taking the returned item keeps the
                // fields pointing at the shown fragments, so onSelectionChanged refreshes those
                // and not the unused new instances.
                Object item = super.instantiateItem(container, position);
                if (position == 0) {
                    photoFragment = (PhotoSelectFragment) item;
                } else {
                    videoFragment = (VideoSelectFragment) item;
                }
                return item;
            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        photoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While picks exist, a tab click also puts the count panel back in view before
                // switching pages.
                if (isSelecting) {
                    selectionPanel.handleClick(v);
                }
                if (viewPager.getCurrentItem() != 0) {
                    selectTab(0);
                    viewPager.setCurrentItem(0, true);
                }
            }
        });
        videoTab.setOnClickListener(new SelectMediaActivityOnClickListener(this));
        findViewById(R.id.btnSelectMediaBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btnSelectMediaDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithSelection();
            }
        });
        // Photos first when "edit.addmenu.addimage" is set, else videos. Setting page 0 on a fresh
        // pager reports no page change, so the tab is marked explicitly below.
        int first = getIntent().getBooleanExtra("edit.addmenu.addimage", false) ? 0 : 1;
        viewPager.setCurrentItem(first, false);
        selectTab(first);
        // Starts the count at 0 and isSelecting at false.
        selectionPanel.refresh();
    }

    /**
     * Marks the tab of page index (0 photos, 1 videos) as the current one.
     */
    void selectTab(int index) {
        photoTab.setSelected(index == 0);
        videoTab.setSelected(index == 1);
    }

    @Override
    public void onItemSelected(MediaItem item) {
        selectionPanel.add(item);
    }

    @Override
    public void onItemRemoved(MediaItem item) {
        selectionPanel.remove(item);
    }

    @Override
    public void onItemAdded(MediaItem item) {
        // a reload hands a picked medium over again as a new item
        selectionPanel.replace(item);
    }

    @Override
    public void onBucketPopupToggled(boolean shown, boolean popupVisible) {
        // Hides the count panel while the album popup is shown so the two do not overlap; only the
        // shown flag decides this.
        findViewById(R.id.llSelectMediaPanel).setVisibility(shown ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSelectionChanged() {
        // the picks after a removed one moved up by one
        photoFragment.refreshAdapter();
        // Both grids redraw so each pick's number matches its renumbered position.
        videoFragment.refreshGrid();
    }

    /**
     * Builds the result in pick order. A pick the factory returns null for is skipped; if none is
     * left, a toast is shown and the picker stays open.
     */
    private void finishWithSelection() {
        ArrayList<MediaObject> list = new ArrayList<MediaObject>();
        for (MediaItem item : selectionPanel.items) {
            String path = item.image.getDataPath();
            // The item's type decides the factory call: an IVideo gets a video object, anything
            // else an image object.
            MediaObject media = item.image instanceof IVideo ? MediaObjectFactory.getVideoObject(path)
                    : MediaObjectFactory.getImageObject(path);
            if (media != null) {
                list.add(media);
            }
        }
        if (list.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.select_media_none));
            return;
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("extra_media_list", list);
        // The same 0 flag the camera branch returns, while ExtPhotoActivity's own answer is passed
        // through unchanged.
        data.putExtra("extra_media_objects_ext_isextpic", 0);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less answer leaves the picker open with its picks.
        if (requestCode == REQUEST_EXT && resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("edit_camera_media")) {
                // a clip recorded (or a picture taken) with the camera entry
                MediaObject media = data.getParcelableExtra("edit_camera_media");
                ArrayList<MediaObject> list = new ArrayList<MediaObject>();
                list.add(media);
                Intent result = new Intent();
                result.putParcelableArrayListExtra("extra_media_list", list);
                result.putExtra("extra_media_objects_ext_isextpic", 0);
                setResult(Activity.RESULT_OK, result);
            } else {
                // the text picture: ExtPhotoActivity's answer already holds the list, the flag
                // and the picture's ExtPicInfo
                setResult(Activity.RESULT_OK, data);
            }
            // Closes in both branches, discarding the grid picks.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the cancel result explicitly before super.onBackPressed() finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The picks in the order they were made (each item's position is its number in the grids)
     * and the panel showing their count.
     */
    class SelectionPanel {
        /**
         * Picks are told apart by data path, not object identity, so a new item for an already
         * picked file counts as the same pick.
         */
        final ArrayList<MediaItem> items = new ArrayList<MediaItem>();

        void add(MediaItem item) {
            // A duplicate path is ignored, but renumbering and the count refresh still run.
            if (indexOf(item) < 0) {
                items.add(item);
            }
            renumber();
        }

        void remove(MediaItem item) {
            int index = indexOf(item);
            if (index >= 0) {
                items.remove(index);
            }
            renumber();
        }

        void replace(MediaItem item) {
            // A reload gives a new MediaItem for the same file. Storing the new object keeps it in
            // its old slot, and renumber() then sets position on the object the grid now holds. An
            // unknown path is appended as a new pick.
            int index = indexOf(item);
            if (index >= 0) {
                items.set(index, item);
            } else {
                items.add(item);
            }
            renumber();
        }

        /**
         * Linear scan comparing data paths with equals; -1 when the path is not picked.
         */
        private int indexOf(MediaItem item) {
            String path = item.image.getDataPath();
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).image.getDataPath().equals(path)) {
                    return i;
                }
            }
            return -1;
        }

        private void renumber() {
            for (int i = 0; i < items.size(); i++) {
                // Numbers start at 1 in pick order. For example, removing B from [A, B, C] leaves
                // A at 1 and C at 2.
                items.get(i).position = i + 1;
            }
            // Every change to items ends here, so the count and isSelecting always follow it.
            refresh();
        }

        /**
         * A tab was clicked while media are picked: the count stays in view.
         */
        void handleClick(View tab) {
            // Shows the panel again even if the album popup had hidden it.
            findViewById(R.id.llSelectMediaPanel).setVisibility(View.VISIBLE);
            refresh();
        }

        void refresh() {
            // The only place isSelecting is recomputed.
            isSelecting = !items.isEmpty();
            ((TextView) findViewById(R.id.tvSelectedCount)).setText(
                    getString(R.string.select_media_count, items.size()));
        }
    }
}
