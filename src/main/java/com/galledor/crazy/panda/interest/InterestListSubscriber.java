/*
 * Receives the interest list loaded for MyInterestActivity and updates that activity's views
 * directly through its fields. A non-empty top list goes to the section adapter, the refresh
 * spinner stops, and the list replaces the blank page. When no section is fully selected, the
 * locally saved interest IDs are sent back through updateInterests. On an error or an empty result
 * the spinner stops, and the blank page with its text replaces the list only if the adapter holds
 * no items yet, so content loaded earlier stays visible.
 */
package com.galledor.crazy.panda.interest;

import android.view.View;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.interest.bean.InterestList;
import com.galledor.crazy.panda.util.InterestUtils;

class InterestListSubscriber extends BaseSubscriber<InterestList> {
    final MyInterestActivity activity;

    InterestListSubscriber(MyInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable t) {
        // 停止刷新动画
        activity.mInterestRefreshLayout.setRefreshing(false);
        if (t instanceof ApiException) {
            // Only ApiException messages reach the user; any other throwable just ends the
            // refresh.
            activity.showToast(t.getMessage());
        }
        // 如果列表总数为空，则显示空白页
        if (activity.sectionAdapter.getItemCount() == 0) {
            activity.mInterestRefreshLayout.setVisibility(View.GONE);
            activity.mBlankPageLL.setVisibility(View.VISIBLE);
            activity.mBlankPageProgressbar.setVisibility(View.GONE);
            activity.mBlankPageTV.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNext(InterestList t) {
        // A null or empty top list leaves the current list as it is. The refresh spinner is
        // stopped, and the blank page is shown when nothing has been loaded yet.
        if (t != null && t.getToplist() != null && t.getToplist().size() != 0) {
            activity.sectionAdapter.refreshList(t);
            activity.mInterestRefreshLayout.setRefreshing(false);
            activity.mBlankPageLL.setVisibility(View.GONE);
            activity.mInterestRefreshLayout.setVisibility(View.VISIBLE);
            // 条件满足时用本地保存的兴趣ID更新兴趣
            if (activity.hasNoFullySelectedSection(t)) {
                activity.updateInterests(InterestUtils.getLocalInterestIds(), true);
            }
        } else {
            activity.mInterestRefreshLayout.setRefreshing(false);
            if (activity.sectionAdapter.getItemCount() == 0) {
                activity.mInterestRefreshLayout.setVisibility(View.GONE);
                activity.mBlankPageLL.setVisibility(View.VISIBLE);
                activity.mBlankPageProgressbar.setVisibility(View.GONE);
                activity.mBlankPageTV.setVisibility(View.VISIBLE);
            }
        }
    }
}
