/*
 * Lets the user pick local images and videos across two ViewPager tabs and hands the combined
 * paths to XpkSdk. Each tab is a FragmentPickAlbum told its type by an enum ordinal argument. The
 * public setImageList, setVideoList and setChosenRet keep the two chosen lists and the summary
 * text in step. A cursor line under the tabs slides by one cursor width as pages change, and the
 * done button passes images first, then videos, to XpkSdk.onCustomizeAlbum.
 */
package com.galledor.crazy.panda.album;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.adapter.AlbumPagerAdapter;
import com.galledor.crazy.panda.album.constant.AlbumConstants;
import com.galledor.crazy.panda.album.fragment.FragmentPickAlbum;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.util.DeviceUtils;
import com.rd.xpkuisdk.XpkSdk;

import java.util.ArrayList;
import java.util.List;

public class PickAlbumActivity extends BaseActivity {

    private static String TAG = "PickAlbumActivity";

    @BindView(R.id.tv_pick_album_choose_ret)
    TextView mChosenRetTV;

    @BindView(R.id.iv_pick_album_choose_done)
    ImageView mChosenDoneIV;

    @BindView(R.id.iv_pick_album_close)
    ImageView mCloseIV;

    @BindView(R.id.tv_pick_album_tab_image)
    TextView mTabImageTV;

    @BindView(R.id.tv_pick_album_tab_video)
    TextView mTabVideoTV;

    @BindView(R.id.v_pick_album_trans_line)
    View mCursorLineV;

    private ViewPager viewPager;
    /**
     * Index 0 holds the image fragment and index 1 the video fragment; the tab clicks, the start
     * page and moveCursor all rely on this order.
     */
    private ArrayList<FragmentPickAlbum> fragments;
    FragmentPickAlbum imageFragment;
    FragmentPickAlbum videoFragment;

    // type of user want to pick, photo or video.
    private String pickType;

    /**
     * Local paths in the order they were checked. They are created in onCreate, and the setters'
     * null checks make calls before then do nothing.
     */
    private List<String> chosenImages;
    private List<String> chosenVideos;

    /**
     * Converted once to pixels in onCreate and used both as the line's width and as its slide
     * distance.
     */
    private static int CURSOR_WIDTH_DP = 68;
    // 下划线的宽度
    private int cursorWidthPx;

    /**
     * 0 for images and 1 for videos; set by tab clicks and by page changes.
     */
    private int currentTab;

    @OnClick(R.id.iv_pick_album_choose_done)
    void add2XpkTool() {
        if (chosenImages.size() == 0 && chosenVideos.size() == 0) {
            Toast.makeText(this, getString(R.string.str_pick_album_pick_prompt), Toast.LENGTH_SHORT).show();
        }else {
            ArrayList<String> all = new ArrayList<>();
            all.addAll(chosenImages);
            all.addAll(chosenVideos);
            XpkSdk.onCustomizeAlbum(this, all);
            finish();
        }
    }

    @OnClick(R.id.iv_pick_album_close)
    void closeActivity() {
        finish();
    }


    @OnClick(R.id.tv_pick_album_tab_image)
    void clickImageTab() {
        currentTab = 0;
        // The cursor is not moved here; it moves in PageChangeListener.onPageSelected when the
        // pager changes page.
        viewPager.setCurrentItem(currentTab);
    }

    @OnClick(R.id.tv_pick_album_tab_video)
    void clickVideoTab() {
        currentTab = 1;
        viewPager.setCurrentItem(currentTab);
    }

    /**
     * Adds the path when checked and removes it otherwise. The list allows duplicates, so checking
     * the same path twice stores it twice, and one uncheck removes only the first copy.
     */
    public void setImageList(String localPath, boolean isChecked) {
        if (chosenImages != null && isChecked) {
            chosenImages.add(localPath);
        } else if (chosenImages != null && chosenImages.size() != 0) {
            chosenImages.remove(localPath);
        }
    }

    /**
     * Same rule as setImageList, for the video list.
     */
    public void setVideoList(String localPath, boolean isChecked) {
        if (chosenVideos != null && isChecked) {
            chosenVideos.add(localPath);
        } else if (chosenVideos != null && chosenVideos.size() != 0) {
            chosenVideos.remove(localPath);
        }
    }

    /**
     * Formats the image count and then the video count into the summary; two images and one video
     * pass the arguments (2, 1).
     */
    public void setChosenRet() {
        mChosenRetTV.setText(getString(R.string.album_text_item_extra_sd_card, chosenImages.size(), chosenVideos.size()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pick_album_layout);
        // ButterKnife binds the annotated views and click methods here, so the fields above can be
        // used only after this call.
        ButterKnife.bind(this);
        // The intent must carry this extra, because initViews and initCursor call equals on it.
        pickType = getIntent().getStringExtra("start_pick_album_type");

        chosenImages = new ArrayList<>();
        chosenVideos = new ArrayList<>();

        mChosenRetTV.setText(getString(R.string.album_text_item_extra_sd_card, 0, 0));

        // Must run before initCursor, which sizes and slides the line by this pixel value.
        cursorWidthPx = DeviceUtils.dip2px(this, CURSOR_WIDTH_DP);

        // initViews picks the start page before initCursor places the line to match it.
        initViews();
        initCursor();
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.vp_pick_album);
        fragments = new ArrayList<>();

        imageFragment = new FragmentPickAlbum();
        Bundle iBundle = new Bundle();
        // The fragment learns its type from the enum ordinal, so reordering AlbumType would change
        // what each tab receives.
        iBundle.putInt("pick_album_fragment_type", AlbumConstants.AlbumType.IMAGE.ordinal());
        imageFragment.setArguments(iBundle);
        fragments.add(imageFragment);

        videoFragment = new FragmentPickAlbum();
        Bundle bundle = new Bundle();
        bundle.putInt("pick_album_fragment_type", AlbumConstants.AlbumType.VIDEO.ordinal());
        videoFragment.setArguments(bundle);
        fragments.add(videoFragment);
        viewPager.setAdapter(new AlbumPagerAdapter(getSupportFragmentManager(), fragments));
        // Any value other than "photo" opens the video tab.
        if (pickType.equals("photo")) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
        // Added after the start page is set, so the first selection never reaches moveCursor;
        // initCursor positions the line instead.
        viewPager.addOnPageChangeListener(new PageChangeListener());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only page selection is handled: it slides the cursor toward the new tab and records it as
     * currentTab.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {

            moveCursor(pos);
            currentTab = pos;
        }
    }

    /**
     * Sets the line to the cursor width and places it under the start tab. No duration is set, so
     * the translation ends at once, and setFillAfter keeps the line at its end offset: 0 for
     * "photo", cursorWidthPx otherwise.
     */
    private void initCursor() {
        ViewGroup.LayoutParams layoutParams = mCursorLineV.getLayoutParams();
        layoutParams.width = cursorWidthPx;
        mCursorLineV.setLayoutParams(layoutParams);

        if (pickType.equals("photo")) {
            TranslateAnimation animation = new TranslateAnimation(cursorWidthPx, 0, 0, 0);
            animation.setFillAfter(true);
            mCursorLineV.startAnimation(animation);
        } else {
            TranslateAnimation animation = new TranslateAnimation(0, cursorWidthPx, 0, 0);
            animation.setFillAfter(true);
            mCursorLineV.startAnimation(animation);
        }
    }

    private void moveCursor(int tabValue) {

        TranslateAnimation animation = null;

        switch (tabValue) {
            case 0:
                animation = new TranslateAnimation(cursorWidthPx, 0, 0, 0);
                break;

            case 1:
                animation = new TranslateAnimation(0, cursorWidthPx, 0, 0);
                break;

            default:
                break;
        }

        animation.setFillAfter(true);
        animation.setDuration(300);
        mCursorLineV.startAnimation(animation);
    }
}
