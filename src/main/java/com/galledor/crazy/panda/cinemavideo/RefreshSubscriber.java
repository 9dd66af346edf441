/*
 * Applies the reply to a refresh: it replaces the adapter's list, sets the page key to the last
 * video's index and sets noMore when the reply is empty. On completion it hides the blank page and
 * shows the list. On error with an empty list it swaps the spinner for the tappable text that
 * refreshes again.
 */
package com.galledor.crazy.panda.cinemavideo;

import android.view.View;

import com.galledor.crazy.panda.cinema.data.VideoListResponse;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.videodetail.bean.RecommendItem;

import java.util.List;

class RefreshSubscriber extends BaseSubscriber<VideoListResponse> {
    final CinemaVideoListActivity activity;

    RefreshSubscriber(CinemaVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        activity.loading = false;
        activity.mRefreshLayout.setRefreshing(false);
        activity.mBlankPageLL.setVisibility(View.GONE);
        activity.mRefreshLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(Throwable e) {
        activity.loading = false;
        activity.mRefreshLayout.setRefreshing(false);
        // Only an empty list shows the error page; with rows already shown, the old rows stay and
        // a toast appears only for ApiException.
        if(activity.adapter.getItemCount() == 0){
            activity.mRefreshLayout.setVisibility(View.GONE);
            activity.mBlankPageLL.setVisibility(View.VISIBLE);
            activity.mBlankPageProgressbar.setVisibility(View.GONE);
            activity.mBlankPageTV.setVisibility(View.VISIBLE);
        }

        if(e instanceof ApiException){
            activity.showToast(e.getMessage());
        }
    }

    @Override
    public void onNext(VideoListResponse videoListResponse) {
        if(videoListResponse != null){
            List<RecommendItem> list = videoListResponse.getVideolist();
            if(null == list || list.size() == 0){
                activity.noMore = true;
            }
            // refreshVideos ignores a null list, so in that case the previous rows stay.
            activity.adapter.refreshVideos(list);
            // The next page starts after the last video of this one.
            if(list != null && list.size() > 0){
                activity.pageKey = String.valueOf(list.get(list.size() - 1).getIndex());
            }
            activity.mRefreshLayout.setRefreshing(false);
        }
    }
}
