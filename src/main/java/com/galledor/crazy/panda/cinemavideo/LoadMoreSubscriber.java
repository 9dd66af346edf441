/*
 * Handles the reply to a load-more request: it removes the loading footer, appends the videos,
 * moves the page key to the last video's index and sets noMore when a page is empty. onError also
 * removes the footer and clears the loading flag, and shows the message only for ApiException.
 */
package com.galledor.crazy.panda.cinemavideo;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.cinema.data.VideoListResponse;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;

class LoadMoreSubscriber extends BaseSubscriber<VideoListResponse> {
    final CinemaVideoListActivity activity;

    LoadMoreSubscriber(CinemaVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        // The loading flag is cleared only here on success, after onNext has applied the page.
        activity.loading = false;
    }

    @Override
    public void onError(Throwable e) {
        activity.adapter.removeFooter();
        activity.loading = false;
        if(e instanceof ApiException){
            activity.showToast(e.getMessage());
        }
    }

    @Override
    public void onNext(VideoListResponse videoListResponse) {
        // The footer must go before appending, or the new videos would land after it.
        activity.adapter.removeFooter();
        if(videoListResponse != null){
            if(videoListResponse.getVideolist() == null || videoListResponse.getVideolist().size() == 0){
                // An empty or missing list stops further paging until the next refresh.
                activity.noMore = true;
                activity.showToast(activity.getString(R.string.no_more_videos));
            }
            activity.adapter.appendVideos(videoListResponse.getVideolist());
            // The next page starts after the last video of this one.
            if(videoListResponse.getVideolist() != null && videoListResponse.getVideolist().size() > 0){
                activity.pageKey = String.valueOf(videoListResponse.getVideolist().get(videoListResponse.getVideolist().size() - 1).getIndex());
            }
        }
    }
}
