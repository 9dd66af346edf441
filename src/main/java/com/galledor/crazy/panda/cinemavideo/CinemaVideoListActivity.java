/*
 * Shows a sport's video list: it reads the sport from the launching intent, fills a RecyclerView
 * through CinemaVideoListAdapter, and loads pages with SportVideoListRequest. A refresh (on
 * create, on swipe or on a blank-page tap) restarts from an empty page key, and scrolling to the
 * end loads the next page. The fields loading, noMore, pageKey and adapter are shared state that
 * the scroll listener and the two subscribers read and update.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.cinema.data.VideoListResponse;
import com.galledor.crazy.panda.cinemavideo.bean.SportDetailData;
import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;

import java.util.concurrent.TimeUnit;

public class CinemaVideoListActivity extends BaseActivity{

    private SportVideoListRequest repository;
    /**
     * Key of the last loaded video, sent with each load-more request; a refresh resets it to empty
     * and both subscribers update it.
     */
    String pageKey;
    /**
     * True while a request runs; the scroll listener skips loading more while it is set, and the
     * subscribers clear it.
     */
    boolean loading;
    /**
     * Set when a reply has no videos, so scrolling stops asking for more until the next refresh
     * clears it.
     */
    boolean noMore;

    CinemaVideoListAdapter adapter;
    private SportDetailData sportDetail;

    @BindView(R.id.headerbar_video_list)
    HeaderBar mTopicHeaderbar;
    @BindView(R.id.recyclerview_topic)
    RecyclerView mTopicRecyclerview;
    @BindView(R.id.progressbar_blank_page)
    ProgressBar mBlankPageProgressbar;
    @BindView(R.id.tv_blank_page)
    TextView mBlankPageTV;
    @BindView(R.id.ll_blank_page)
    LinearLayout mBlankPageLL;
    @BindView(R.id.refreshlayout_video_list)
    SwipeRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cinema_video_list);
        // Views must be bound before initViews touches them, and initViews must build the adapter
        // and repository before the first refresh uses them.
        ButterKnife.bind(this);
        initViews();
        refreshVideoList();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        Intent intent = getIntent();
        if(intent != null){
            // The sport passed under "head" supplies the title, the request id and the list
            // header.
            sportDetail = (SportDetailData) intent.getSerializableExtra("head");
        }

        repository = new SportVideoListRequest(this);
        mTopicHeaderbar.setOnLeftClickListener(new BackClickListener(this));
        mTopicHeaderbar.setCenterText(sportDetail.getName());
        mRefreshLayout.setOnRefreshListener(new RefreshListener(this));
        mTopicRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mTopicRecyclerview.addItemDecoration(new ItemSpacingDecoration(this));
        mTopicRecyclerview.addOnScrollListener(new LoadMoreScrollListener(this));
        adapter = new CinemaVideoListAdapter(this,sportDetail);
        mTopicRecyclerview.setAdapter(adapter);
    }

    public void loadMoreVideoList(){
        loading = true;
        // The footer shows a loading row; LoadMoreSubscriber removes it on both reply and error.
        adapter.addFooter();
        // The reply is held back one second before it reaches the subscriber, so the footer stays
        // up at least that long.
        repository.doRequest(String.valueOf(sportDetail.getSportid()),2,20,pageKey)
                .delay(1, TimeUnit.SECONDS)
                .compose(HttpSchedulers.<VideoListResponse>NormalHttpRequestSchedulers())
                .subscribe(new LoadMoreSubscriber(this));
    }

    public void refreshVideoList(){
        // The spinner page appears only while the list is still empty, as on the first load; later
        // refreshes rely on the swipe indicator.
        if(adapter.getItemCount() == 0){
            mBlankPageLL.setVisibility(View.VISIBLE);
            mBlankPageProgressbar.setVisibility(View.VISIBLE);
            mBlankPageTV.setVisibility(View.GONE);
        }
        loading = true;
        noMore = false;
        // An empty key restarts paging from the first page.
        pageKey = "";
        repository.doRequest(String.valueOf(sportDetail.getSportid()),0,20,pageKey)
                .compose(HttpSchedulers.<VideoListResponse>NormalHttpRequestSchedulers())
                .subscribe(new RefreshSubscriber(this));
    }

    @OnClick(R.id.tv_blank_page)
    public void onClick() {
        refreshVideoList();
    }
}
