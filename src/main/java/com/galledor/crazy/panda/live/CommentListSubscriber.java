/*
 * Receives a fetched comment list and appends its entries to the activity's info fragment;
 * completion and errors are ignored.
 */
package com.galledor.crazy.panda.live;

import com.galledor.crazy.panda.comment.model.CommentList;

import rx.Subscriber;

class CommentListSubscriber extends Subscriber<CommentList> {

    final LiveActivity activity;

    CommentListSubscriber(LiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onNext(CommentList commentList) {
        // A null response or a null list adds nothing, while an empty list is still passed on to
        // addComments.
        if (commentList != null && commentList.getList() != null) {
            activity.infoFragment.addComments(commentList.getList());
        }
    }
}
