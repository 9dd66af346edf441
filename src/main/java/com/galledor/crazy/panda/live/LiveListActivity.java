/*
 * Shows a scrolling list of live items and fetches pages of them through LiveListClient. onCreate
 * wires the RecyclerView to an adapter built over the items list and attaches header, refresh,
 * swipe and scroll listeners that each receive this activity. It then requests the first page with
 * request type "0" and 20 records. Every fetch goes through loadLiveList, which records the
 * request type, sets the loading flag and hands the delayed result to a LiveListSubscriber. The
 * items, loading and requestType fields are package-visible.
 */
package com.galledor.crazy.panda.live;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseActivity;
import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.HeaderBar;
import com.galledor.crazy.panda.common.widget.RefreshView;
import com.galledor.crazy.panda.live.adapter.LiveListAdapter;
import com.galledor.crazy.panda.live.api.LiveListClient;
import com.galledor.crazy.panda.live.model.LiveItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LiveListActivity extends BaseActivity {

    /**
     * Holds LiveItem entries and, during a paged fetch, a trailing "footer" string, which is why
     * the element type is Object.
     */
    List<Object> items;

    /**
     * Set to true as each request is subscribed.
     */
    boolean loading;

    @BindView(R.id.rv_live_list)
    RecyclerView mLiveListRV;
    @BindView(R.id.headerbar_live_list)
    HeaderBar mHeaderBar;
    @BindView(R.id.refresh_view)
    RefreshView mRefreshView;
    @BindView(R.id.refresh_layout_live_list)
    SwipeRefreshLayout mSwipeRefresh;

    private LinearLayoutManager layoutManager;
    private LiveListClient listService;

    LiveListAdapter adapter;
    /**
     * Request type of the most recent loadLiveList call, stored before the request is sent.
     */
    String requestType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live_list);
        ButterKnife.bind(this);

        // Created before the adapter, which is constructed with this list; later additions are
        // announced through notifyDataSetChanged.
        items = new ArrayList<>();

        layoutManager = new LinearLayoutManager(this);
        mLiveListRV.setLayoutManager(layoutManager);

        adapter = new LiveListAdapter(this, items);
        mLiveListRV.setAdapter(adapter);

        mHeaderBar.setOnLeftClickListener(new CloseClickListener(this));
        mRefreshView.setOnRefreshListener(new RefreshListener(this));
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshListener(this));
        mLiveListRV.addOnScrollListener(new LoadMoreScrollListener(this));

        // Type "0" starts the refresh view and skips the paging index; 20 is the record count.
        loadLiveList("0", "20");
    }

    /**
     * Only request types other than "0" and "1" read the paging index, and for those items must be
     * non-empty and end with a LiveItem, or the lookup throws. The request is delayed by one
     * second before its result reaches a LiveListSubscriber holding this activity.
     */
    final void loadLiveList(String requestType, String recordNum) {
        if (listService == null) {
            listService = new LiveListClient(this);
        }

        if ("0".equals(requestType)) {
            mRefreshView.start();
        }

        if (mRefreshView.getVisibility() == View.VISIBLE) {
            mRefreshView.start();
        }

        this.requestType = requestType;

        LiveListClient listClient = new LiveListClient(this);
        String index = "";
        // For example, with type "2" and a last item whose index is 40, index becomes "40" and a
        // "footer" entry is appended; for "0" or "1", index stays empty.
        if (!"0".equals(requestType) && !"1".equals(requestType)) {
            int itemsNum = items.size();
            LiveItem lastItem = (LiveItem) items.get(itemsNum - 1);
            index = lastItem.getIndex() + "";

            // Appended after the last item is read, so the cast above sees a LiveItem rather than
            // this string.
            items.add("footer");
            adapter.notifyDataSetChanged();
        }

        loading = true;
        listClient.getLiveList(requestType, recordNum, index)
                .delay(1L, TimeUnit.SECONDS)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new LiveListSubscriber(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
