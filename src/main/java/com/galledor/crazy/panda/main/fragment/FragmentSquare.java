/*
 * Shows the square feed: a RecyclerView backed by SquareListAdapter over a shared items list, with
 * pull-to-refresh, a RefreshView and an entry to the live list. getSquareVideoList is the single
 * load path. Type "0" is the first load, "1" is sent after publish events, and any other type
 * pages on from the last item. SquareListSubscriber, the two refresh listeners and the scroll
 * listener each receive this fragment, whose list state fields are package-visible.
 */
package com.galledor.crazy.panda.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.rx.HttpSchedulers;
import com.galledor.crazy.panda.common.widget.RefreshView;
import com.galledor.crazy.panda.event.PublishSuccessEvent;
import com.galledor.crazy.panda.event.VideoPublishEvent;
import com.galledor.crazy.panda.live.LiveListActivity;
import com.galledor.crazy.panda.square.adapter.SquareListAdapter;
import com.galledor.crazy.panda.square.api.SquareApi;
import com.galledor.crazy.panda.square.model.SquareItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FragmentSquare extends Fragment {

    @BindView(R.id.refresh_layout_crazy_squre)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.rv_crazy_square)
    RecyclerView      mRecyclerView;

    @BindView(R.id.refresh_view)
    RefreshView mRefreshview;

    @BindView(R.id.rl_live_entry)
    RelativeLayout mLiveEntryRL;

    @BindView(R.id.tv_live_entry)
    TextView mLiveEntryTV;

    SquareListAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Set to true just before each request is sent.
     */
    boolean loading;
    /**
     * Holds SquareItem entries and, while a further page loads, the "footer" string, which is why
     * the element type is Object.
     */
    List<Object> items;
    /**
     * Type of the most recent request.
     */
    String listType;

    /**
     * Set only by PublishSuccessEvent.
     */
    boolean needsReload;

    @OnClick(R.id.rl_live_entry)
    void gotoLiveList() {
        Intent intent = new Intent(getActivity(), LiveListActivity.class);
        startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(PublishSuccessEvent event) {
        needsReload = true;
        // Both publish events reload with type "1" and a page size of 20.
        getSquareVideoList("1", "20");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(VideoPublishEvent event) {
        getSquareVideoList("1", "20");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instance survives configuration changes, but onCreateView still runs again and
        // builds a new list, adapter and first load each time.
        setRetainInstance(true);

        View view = inflater.inflate(R.layout.fragment_square, null);

        ButterKnife.bind(this, view);

        // Paired with unregister in onDestroyView, so the subscriber is registered only while a
        // view exists.
        EventBus.getDefault().register(this);

        layoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(layoutManager);

        items = new ArrayList<>();

        adapter = new SquareListAdapter(this, items);

        mRecyclerView.setAdapter(adapter);

        getSquareVideoList("0", "20");

        mRefreshview.setOnRefreshListener(new SquareRefreshListener(this));

        mRefreshLayout.setOnRefreshListener(new SquareSwipeRefreshListener(this));

        mRecyclerView.addOnScrollListener(new SquareScrollListener(this));

        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void getSquareVideoList(String type, String pageSize) {
        // Returns when no view has built the list yet.
        if (items == null) {
            return;
        }

        if ("0".equals(type)) {
            mRefreshview.start();
        }

        // While the RefreshView is showing, any call restarts its animation.
        if (mRefreshview.getVisibility() == View.VISIBLE) {
            mRefreshview.start();
        }

        listType = type;

        SquareApi squareApi = new SquareApi(getActivity());

        String nextPos = "";

        // Types "0" and "1" leave nextPos empty; every other type pages on from the last item.
        if ("0".equals(type) || "1".equals(type)) {
        }
        else {
            int itemsSize = items.size();
            // Paging needs a non-empty list whose last element is a SquareItem; for example, with
            // 20 items whose last index is 57, nextPos becomes "57" and the footer makes 21
            // entries.
            SquareItem lastItem = (SquareItem)items.get(itemsSize - 1);
            nextPos = "" + lastItem.getIndex();
            items.add("footer");
            adapter.notifyDataSetChanged();
        }

        loading = true;
        // The result is delayed by one second and then handed to SquareListSubscriber on the
        // schedulers that HttpSchedulers supplies.
        squareApi.getSquareVideoList(type, pageSize, nextPos).delay(1, TimeUnit.SECONDS)
                .compose(HttpSchedulers.NormalHttpRequestSchedulers())
                .subscribe(new SquareListSubscriber(this));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
