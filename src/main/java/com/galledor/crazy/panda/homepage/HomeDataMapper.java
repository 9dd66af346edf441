/*
 * Serves as the flatMap step after the user home request: it copies the video count, avatar and
 * name onto the activity, posts message 10001 so the UI handler redraws the header on the main
 * thread, then chains the request for the first page of 18 videos, with an empty index, for the
 * shown uid.
 */
package com.galledor.crazy.panda.homepage;

import android.os.Message;

import rx.Observable;
import rx.functions.Func1;

class HomeDataMapper implements Func1<UserHomeInfo, Observable<UserVideoList>> {

    final HomePageActivity activity;

    HomeDataMapper(HomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<UserVideoList> call(UserHomeInfo homeInfo) {
        if (homeInfo == null) {
            return null;
        }
        activity.videoCount = homeInfo.getCounter().getVideo();
        activity.avatarUrl = homeInfo.getAvatar();
        activity.nickname = homeInfo.getName();
        Message homeInfoMsg = new Message();
        homeInfoMsg.what = 10001;
        activity.uiHandler.sendMessage(homeInfoMsg);
        return new UserVideosApi(activity)
                .requestUserVideos(0, 18, "", activity.homepageUid);
    }
}
