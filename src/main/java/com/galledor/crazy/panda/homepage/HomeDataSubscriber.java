/*
 * Receives the first video page of a homepage refresh: onNext attaches the adapter, applies a
 * pending header update, then fills the grid or marks that no more data exists; onCompleted and
 * onError clear the loading flag and update the RefreshView.
 */
package com.galledor.crazy.panda.homepage;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

/* package */
class HomeDataSubscriber extends BaseSubscriber<UserVideoList> {

    final HomePageActivity activity;

    HomeDataSubscriber(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.loading = false;
        activity.mRefreshView.success();
    }

    @Override
    public void onError(Throwable throwable) {
        activity.loading = false;
        // The failure view is shown unless videos are already loaded into a non-empty list, so a
        // failed refresh over an existing grid keeps it on screen.
        if (activity.adapter.getItemCount() == 0 || !activity.adapter.dataLoaded) {
            activity.mRefreshView.fail();
        }
        // Only ApiException messages become toasts; other throwables show none.
        if (throwable instanceof ApiException) {
            activity.showToast(throwable.getMessage());
        }
    }

    @Override
    public void onNext(UserVideoList videoList) {
        if (videoList != null) {
            activity.mHomepageRecyclerview.setAdapter(activity.adapter);
            // HomeDataMapper's header update (10001) can still be queued behind this page; it would
            // clear the page, so it is applied first.
            if (activity.uiHandler.hasMessages(10001)) {
                activity.uiHandler.removeMessages(10001);
                activity.adapter.updateHomeInfo(activity.videoCount, activity.avatarUrl, activity.nickname);
            }
            // An empty first page sets noMoreData, so the bottom scroll listener stops asking for
            // more.
            if (videoList.getVideolist() == null || videoList.getVideolist().size() == 0) {
                activity.noMoreData = true;
            } else {
                // The last video's index becomes the cursor that loadMoreVideoList sends for the
                // next page.
                activity.lastVideoIndex = videoList.getVideolist().get(videoList.getVideolist().size() - 1).getIndex();
                activity.adapter.refreshVideos(videoList.getVideolist());
            }
            activity.mHomepageRefreshlayout.setRefreshing(false);
        }
    }
}
