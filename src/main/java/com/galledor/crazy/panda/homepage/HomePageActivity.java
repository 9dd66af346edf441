/*
 * Shows a user's homepage as a three-column grid under a header. onCreate reads the uid from the
 * intent, wires the listeners and calls refreshHomeData, which fetches the user info on an io
 * thread, flatMaps it through HomeDataMapper into the first video page, and delivers that page to
 * HomeDataSubscriber on the main thread. Scrolling to the bottom calls loadMoreVideoList, and
 * LoadMoreSubscriber appends each page using lastVideoIndex as the cursor. The package-level
 * fields are state shared with those helper classes, and loading and noMoreData gate further
 * loads. EventBus publish and cache events trigger a new refresh.
 */
package com.galledor.crazy.panda.homepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;
import com.galledor.crazy.panda.event.CacheMarker;
import com.galledor.crazy.panda.event.VideoPublishEvent;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class HomePageActivity extends BaseActivity {

    @BindView(R.id.headerbar_homepage)
    HeaderBar mHomepageHeaderbar;
    @BindView(R.id.recyclerview_homepage)
    RecyclerView mHomepageRecyclerview;
    @BindView(R.id.refreshlayout_homepage)
    SwipeRefreshLayout mHomepageRefreshlayout;
    @BindView(R.id.refresh_view)
    RefreshView mRefreshView;
    /**
     * Created only in initListeners, which runs only when a uid was supplied; refreshHomeData
     * returns early while it is null.
     */
    HomepageListAdapter adapter;
    /**
     * True while a refresh or load-more request is running; OnBottomScrollListener starts no new
     * load while it is set.
     */
    boolean loading;
    boolean noMoreData;
    /**
     * True when the homepage uid ends with the current user's uid.
     */
    boolean isMyHomepage;
    String homepageUid;
    String lastVideoIndex;
    int videoCount;
    String avatarUrl;
    String nickname;
    /**
     * Handler created on the main thread in onCreate; it applies the header update that
     * HomeDataMapper posts as message 10001.
     */
    UpdateHandler uiHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        uiHandler = new UpdateHandler(this);
        homepageUid = getIntent().getStringExtra("homepage_uid");
        // Without a uid nothing is set up: no listeners, no adapter and no request, so the screen
        // stays empty.
        if (!TextUtils.isEmpty(homepageUid)) {
            if (!TextUtils.isEmpty(CPApplication.getApp().getCurrentUID()) &&
                    homepageUid.endsWith(CPApplication.getApp().getCurrentUID())) {
                isMyHomepage = true;
                mHomepageHeaderbar.setCenterText(getString(R.string.my_homepage));
            }
            initListeners();
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VideoPublishEvent event) {
        refreshHomeData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(CacheMarker event) {
        refreshHomeData();
    }

    private void initViews() {
        if (!TextUtils.isEmpty(homepageUid)) {
            if (!TextUtils.isEmpty(CPApplication.getApp().getCurrentUID()) &&
                    homepageUid.endsWith(CPApplication.getApp().getCurrentUID())) {
                isMyHomepage = true;
            }
            refreshHomeData();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Replaces the uid and reloads; if onCreate had no uid, the adapter is null and
        // refreshHomeData does nothing.
        homepageUid = intent.getStringExtra("homepage_uid");
        initViews();
    }

    private void initListeners() {
        mHomepageRefreshlayout.setEnabled(false);
        mHomepageHeaderbar.setOnLeftClickListener(new HeaderBackListener(this));
        mRefreshView.setOnRefreshListener(new RefreshListener(this));
        adapter = new HomepageListAdapter(this);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mHomepageRecyclerview.setLayoutManager(manager);
        mHomepageRecyclerview.addOnScrollListener(new OnBottomScrollListener(this));
    }

    public void refreshHomeData() {
        if (adapter == null) {
            return;
        }
        loading = true;
        noMoreData = false;
        // The full-screen loading state appears only for an empty list; otherwise the current grid
        // stays visible while reloading.
        if (adapter.getItemCount() == 0) {
            mRefreshView.start();
        }
        // Both the user info request and HomeDataMapper's chained video request run on io threads;
        // only the subscriber switches to the main thread.
        new UserHomeApi(this).requestUserHome(homepageUid)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .flatMap(new HomeDataMapper(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HomeDataSubscriber(this));
    }

    public void loadMoreVideoList() {
        loading = true;
        adapter.addFooter();
        // Requests the next 18 videos after lastVideoIndex; each page reaches the subscriber one
        // second late, so the footer stays visible for at least that long.
        new UserVideosApi(this).requestUserVideos(2, 18, lastVideoIndex, homepageUid)
                .delay(1, TimeUnit.SECONDS)
                .compose(HttpSchedulers.<UserVideoList>NormalHttpRequestSchedulers())
                .subscribe(new LoadMoreSubscriber(this));
    }

    /**
     * UI更新Handler
     */
    static class UpdateHandler extends Handler {

        /**
         * A weak reference, so a queued message does not keep the activity reachable; messages
         * that arrive after it is collected are ignored.
         */
        private final WeakReference<HomePageActivity> activityRef;

        public UpdateHandler(HomePageActivity activity) {
            this.activityRef = new WeakReference<HomePageActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HomePageActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 10001: {
                        // Resets the adapter to just the header and discards any videos shown;
                        // HomeDataSubscriber applies this first when it is still queued.
                        activity.adapter.updateHomeInfo(activity.videoCount, activity.avatarUrl, activity.nickname);
                        break;
                    }
                }
            }
        }
    }

}
