/*
 * Builds the camera mode picker: three tabs (photo, video and delayed video), each backed by a
 * page fragment in a ViewPager. initViews calls setupPager, which fills a TabPagerAdapter in that
 * fixed order, links the TabLayout to the pager and then swaps in custom tab views. initViewByMode
 * takes a mode string, selects the tab that owns it and passes the same string to each page so the
 * page can highlight its option. A click on a page option hands a new mode string to the activity.
 */
package com.galledor.crazy.panda.camera;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄模式设置
 *
 */
public class FragmentCameraMode extends BaseCameraFragment {

    @BindView(R.id.tabs) TabLayout mLayout;
    @BindView(R.id.viewpager) ViewPager mPager;

    /**
     * Holds the page instances by position; initViewByMode reads them back through getItem.
     */
    private TabPagerAdapter pagerAdapter;

    @Override
    protected void initViews() {
        setupPager(mPager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_camera_mode;
    }
    /**
     * 添加各个tab页面
     */
    private void setupPager(ViewPager pager) {
        // Uses the child fragment manager because the pages are nested inside this fragment.
        this.pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        // This order fixes the tab indices used elsewhere: 0 is photo, 1 is video, 2 is delayed
        // video.
        this.pagerAdapter.addFragment(new FragmentCameraMode.PhotoFragment(), getString(R.string.photo_mode));
        this.pagerAdapter.addFragment(new FragmentCameraMode.VideoFragment(), getString(R.string.video_mode));
        this.pagerAdapter.addFragment(new FragmentCameraMode.DelayVideoFragment(), getString(R.string.delay_mode));

        pager.setAdapter(this.pagerAdapter);
        // setupWithViewPager creates one tab per page, titled from the adapter. setupTabs must run
        // after it, because getTabAt returns null for a tab that does not exist yet.
        mLayout.setupWithViewPager(this.mPager);

        setupTabs();
    }

    /**
     * 添加tab标题
     *
     */
    private void setupTabs() {
        // Each tab gets its own inflated TextView with a title and an icon above it, passed as the
        // second drawable argument. Inflating with a null parent means the root layout params from
        // the layout file are not applied.
        TextView photo = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_camera_mode_tab, null);
        photo.setText(getString(R.string.photo_mode));
        photo.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_mode_photo, 0, 0);
        this.mLayout.getTabAt(0).setCustomView(photo);
        TextView video = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_camera_mode_tab, null);
        video.setText(getString(R.string.video_mode));
        video.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_mode_video, 0, 0);
        this.mLayout.getTabAt(1).setCustomView(video);
        TextView delay = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tab_camera_mode_tab, null);
        delay.setText(getString(R.string.delay_mode));
        delay.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.ic_mode_delay, 0, 0);
        this.mLayout.getTabAt(2).setCustomView(delay);
    }

    @Override
    public void initViewByMode(String mode) {
        // Stores the mode in the inherited currentMode field before anything is updated.
        this.currentMode = mode;
        // Maps the mode to a tab: normal_photo or continuous_photo to 0, loop_video or
        // normal_video to 1, timelapse_video to 2. Any other string selects no tab but is still
        // passed to every page below. A null mode throws NullPointerException at this switch.
        switch (mode) {
            case "normal_photo":
            case "continuous_photo":
                mLayout.getTabAt(0).select();
                break;
            case "loop_video":
            case "normal_video":
                mLayout.getTabAt(1).select();
                break;
            case "timelapse_video":
                mLayout.getTabAt(2).select();
                break;
        }

        // The bound 3 equals the number of pages added in setupPager.
        for (int i = 0; i < 3; i++) {
            // Uses the adapter's own instances: the pages created in setupPager, or the ones the
            // fragment manager restored in their place.
            BaseCameraFragment f = (BaseCameraFragment) pagerAdapter.getItem(i);
            if (f != null)
                f.initViewByMode(mode);
        }
    }


    /**
     * A FragmentPagerAdapter over two parallel lists, pages and titles. addFragment fills both
     * together, so each position has a page and a title.
     */
    class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        private final List<String> titles = new ArrayList<>();

        TabPagerAdapter(android.support.v4.app.FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The base class returns the fragment already in the fragment manager for this position,
         * for example one restored after recreation, and calls getItem only when none exists.
         * Writing that result back keeps the list pointing at the page actually shown. set needs
         * the position to exist already, so every page must be added before the pager asks for it.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            fragments.set(position, (Fragment) item);
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Appends the page and its title together; every call to it happens before setAdapter.
         */
        void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Photo page with two options, normal and continuous. A click only records the mode on the
     * activity and leaves the highlighting to initViewByMode.
     */
    public static class PhotoFragment extends BaseCameraFragment {

        @BindView(R.id.tv_normal_photo) TextView mNormal;
        @BindView(R.id.tv_continuous_photo) TextView mContinuous;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_camera_mode_photo;
        }

        @Override
        public void initViewByMode(String mode) {
            // Does nothing while viewReady is false, so a mode pushed before the views are bound
            // is not shown on this page. Both options are cleared first; with normal_photo, only
            // mNormal ends up selected.
            if (viewReady) {
                this.mNormal.setSelected(false);
                this.mContinuous.setSelected(false);
                if ("normal_photo".equals(mode)) {
                    this.mNormal.setSelected(true);
                    this.mContinuous.setSelected(false);
                } else if ("continuous_photo".equals(activity.getCurrentMode())) {
                    this.mContinuous.setSelected(true);
                    this.mNormal.setSelected(false);
                } else {
                    this.mNormal.setSelected(false);
                    this.mContinuous.setSelected(false);
                }
            }
        }

        @Override
        protected void initViews() {
            // The page starts with nothing highlighted until initViewByMode runs while its views
            // are ready.
            this.mNormal.setSelected(false);
            this.mContinuous.setSelected(false);
        }

        /**
         * 普通拍照模式
         */
        @OnClick(R.id.tv_normal_photo)
        void setModeNormal() {
            // Changes only the activity's mode; this page's views are not touched here.
            activity.setCurrentMode("normal_photo");
        }

        /**
         * 连拍模式
         */
        @OnClick(R.id.tv_continuous_photo)
        void setModeContinuous() {
            activity.setCurrentMode("continuous_photo");
        }
    }

    /**
     * Video page with normal and loop options; clicks set the mode through the activity.
     */
    public static class VideoFragment extends BaseCameraFragment {

        @BindView(R.id.tv_normal_video) TextView mNormal;
        @BindView(R.id.tv_loop_video) TextView mLoop;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_camera_mode_video;
        }

        @Override
        public void initViewByMode(String mode) {
            // There is no clearing step first, but every branch sets both views. For example,
            // normal_video selects mNormal and deselects mLoop.
            if (viewReady) {
                if ("normal_video".equals(mode)) {
                    this.mNormal.setSelected(true);
                    this.mLoop.setSelected(false);
                } else if ("loop_video".equals(activity.getCurrentMode())) {
                    this.mLoop.setSelected(true);
                    this.mNormal.setSelected(false);
                } else {
                    this.mNormal.setSelected(false);
                    this.mLoop.setSelected(false);
                }
            }
        }

        @Override
        protected void initViews() {
            this.mNormal.setSelected(false);
            this.mLoop.setSelected(false);
        }

        /**
         * 普通视频模式
         */
        @OnClick(R.id.tv_normal_video)
        void setModeNormal() {
            activity.setCurrentMode("normal_video");
        }

        /**
         * 循环视频
         */
        @OnClick(R.id.tv_loop_video)
        void setModeContinuous() {
            // The loop option uses the method named setModeContinuous and records loop_video.
            activity.setCurrentMode("loop_video");
        }


    }

    /**
     * Delayed-video page with a single option, tv_delay_video, which is selected exactly when the
     * mode is timelapse_video.
     */
    public static class DelayVideoFragment extends BaseCameraFragment {

        @BindView(R.id.tv_delay_video) TextView mTvDelay;

        @Override
        protected int getLayoutId() {
            return R.layout.fragment_camera_mode_delay_video;
        }

        @Override
        public void initViewByMode(String mode) {
            if (viewReady) {
                if ("timelapse_video".equals(mode)) {
                    mTvDelay.setSelected(true);
                } else {
                    mTvDelay.setSelected(false);
                }
            }
        }

        @Override
        protected void initViews() {
            mTvDelay.setSelected(false);
        }

        /**
         * 延迟拍摄模式
         */
        @OnClick(R.id.tv_delay_video)
        void setModeDelay() {
            // Records timelapse_video on the activity; this is the string that selects tab 2 in
            // the outer initViewByMode.
            activity.setCurrentMode("timelapse_video");
        }
    }
}
