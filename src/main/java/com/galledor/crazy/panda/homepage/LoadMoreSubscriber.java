/*
 * Handles one load-more page: onNext and onError both remove the footer, and both end with loading
 * cleared. An empty page sets noMoreData and shows a toast; otherwise lastVideoIndex moves to the
 * page's last video before the page is appended.
 */
package com.galledor.crazy.panda.homepage;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

/* package */
class LoadMoreSubscriber extends BaseSubscriber<UserVideoList> {

    final HomePageActivity activity;

    LoadMoreSubscriber(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.loading = false;
    }

    @Override
    public void onError(Throwable throwable) {
        activity.loading = false;
        activity.adapter.removeFooter();
        if (throwable instanceof ApiException) {
            activity.showToast(throwable.getMessage());
        }
    }

    @Override
    public void onNext(UserVideoList videoList) {
        activity.adapter.removeFooter();
        if (videoList == null || videoList.getVideolist() == null || videoList.getVideolist().size() == 0) {
            activity.noMoreData = true;
            activity.showToast(R.string.no_more_videos);
        } else {
            activity.lastVideoIndex = videoList.getVideolist().get(videoList.getVideolist().size() - 1).getIndex();
        }
        // appendVideos is still called for an empty page, where it only sets dataLoaded; a null
        // list adds nothing.
        activity.adapter.appendVideos(videoList != null ? videoList.getVideolist() : null);
    }
}
