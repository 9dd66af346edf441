/*
 * Applies a like response to SquareVideoDetailActivity. The count goes into commentPageIndex and
 * mPraiseTV, and the type goes into commentPageSize. That type picks the praise icon, and
 * PraiseClickListener reads it to choose the next likeVideo argument. Errors and completion change
 * nothing.
 */
package com.galledor.crazy.panda.square.activity;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.like.InteractionInfo;

class LikeCallback extends BaseSubscriber<InteractionInfo> {

    final SquareVideoDetailActivity activity;

    LikeCallback(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNext(InteractionInfo interactionInfo) {
        activity.commentPageIndex = interactionInfo.getLike();
        // Concatenating with "" turns the count into text; setText(int) would treat the number as
        // a string resource id.
        activity.mPraiseTV.setText("" + activity.commentPageIndex);
        activity.commentPageSize = interactionInfo.getType();

        Drawable drawable;
        if (activity.commentPageSize == 0) {
            drawable = ContextCompat.getDrawable(activity, R.mipmap.square_video_detail_praise_normal);
        } else {
            drawable = ContextCompat.getDrawable(activity, R.mipmap.ic_video_praise_checked);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
        // intrinsic size first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        activity.mPraiseTV.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onCompleted() {

    }
}
