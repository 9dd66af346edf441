/*
 * Acts as the flatMap step of the comment screen's load. It takes the fetched video detail, stores
 * the detail's comment count on the activity, and returns the request for the first comment page.
 */
package com.galledor.crazy.panda.videodetail.activity;

import rx.Observable;
import rx.functions.Func1;

import com.galledor.crazy.panda.comment.api.CommentsApi;
import com.galledor.crazy.panda.comment.model.CommentList;
import com.galledor.crazy.panda.videodetail.bean.VideoDetailInfo;

class CommentsFetchFunc implements Func1<VideoDetailInfo, Observable<CommentList>> {
    final VideoDetailCommentActivity activity;

    CommentsFetchFunc(VideoDetailCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<CommentList> call(VideoDetailInfo videoDetailInfo) {

        Observable<CommentList> listObservable = null;
        if (videoDetailInfo == null) {
            return listObservable;
        } else {
            // The count is stored before the request so that CommentsSubscriber can format the
            // count label when the page arrives.
            activity.commentCount = videoDetailInfo.getCommentcount();
            CommentsApi commentsApi = new CommentsApi(activity);
            // The arguments "0", "0" ask for the first page of 20; loadMoreComments passes "2" and
            // the last comment's index instead.
            listObservable = commentsApi.getSquareVideoComments(activity.videoId, "1", "0", "0", "20");
            return listObservable;
        }


    }
}
