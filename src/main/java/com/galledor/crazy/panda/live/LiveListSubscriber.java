/*
 * Applies live list results to the activity: items are replaced or appended, the adapter is
 * notified, and the loading flag and refresh indicators are reset. The outcome depends on
 * activity.requestType; the RefreshView, swipe refresh and load-more scroll listeners request
 * types "0", "1" and "2".
 */
package com.galledor.crazy.panda.live;

import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.live.model.LiveItem;
import com.galledor.crazy.panda.live.model.LiveListResponse;
import com.galledor.crazy.panda.util.LogUtils;
import com.galledor.crazy.panda.util.ToastUtils;

import java.util.List;

/**
 * Applies live list results by activity.requestType: "0" and "1" replace the list, "2" appends a
 * page.
 */
class LiveListSubscriber extends BaseSubscriber<LiveListResponse> {

    final LiveListActivity activity;

    LiveListSubscriber(LiveListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // Only type "0" reports success to the RefreshView, the view whose listener requests that
        // type; the swipe indicator is stopped for every type.
        activity.mSwipeRefresh.setRefreshing(false);
        if ("0".equals(activity.requestType)) {
            activity.mRefreshView.success();
        }
    }

    @Override
    public void onError(Throwable throwable) {
        // Every error clears loading, so the scroll listener can start a new page request.
        activity.loading = false;
        activity.mSwipeRefresh.setRefreshing(false);
        if ("0".equals(activity.requestType)) {
            activity.mRefreshView.fail();
        }

        if (throwable instanceof ApiException) {
            ToastUtils.showToast(throwable.getMessage());
        }
        if ("2".equals(activity.requestType)) {
            // As in onNext, a failed type "2" load drops the last item, so one extra trailing item
            // must be in the list when the request starts.
            activity.items.remove(activity.items.size() - 1);
            activity.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNext(LiveListResponse o) {
        activity.loading = false;
        if ("2".equals(activity.requestType)) {
            // 移除LoadMoreFooter
            activity.items.remove(activity.items.size() - 1);
            activity.adapter.notifyDataSetChanged();
        }

        // A null response leaves the list as it is, except that a type "2" load has already
        // dropped its trailing item above.
        if (o == null) {
            LogUtils.d("LiveListActivity", "network fail");
            return;
        }

        List<LiveItem> data = o.getLivelist();
        // Example: a type "2" call that returns 0 items keeps the existing list and shows a toast;
        // a type "0" or "1" call that returns 0 items empties it.
        if (data == null || data.size() == 0) {
            // 加载更多时,返回空,显示已全部加载完成
            if ("2".equals(activity.requestType)) {
                Toast.makeText(activity, activity.getString(R.string.loaded_all), Toast.LENGTH_SHORT).show();
            } else {
                // 下拉刷新,切换时 清空
                activity.items.clear();
                activity.adapter.notifyDataSetChanged();
            }
            return;
        }
        // 刷新直播或切换tab时清空数据
        if ("1".equals(activity.requestType) || "0".equals(activity.requestType)) {
            activity.items.clear();
            activity.items.addAll(data);
        }
        // Example: with 20 items shown and 20 returned, type "2" yields 40 items and type "0" or
        // "1" yields the 20 new ones; any other type leaves the items unchanged.
        if ("2".equals(activity.requestType)) {
            activity.items.addAll(data);
        }

        activity.adapter.notifyDataSetChanged();
    }

}
