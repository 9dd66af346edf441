/*
 * Handles the result of the delete-video request. On success it shows a toast, posts a
 * VideoPublishEvent on the default EventBus so every registered subscriber learns of the change,
 * and finishes the screen.
 */
package com.galledor.crazy.panda.square.activity;

import android.content.Intent;
import android.widget.Toast;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.account.LoginActivity;
import com.galledor.crazy.panda.common.rx.BaseSubscriber;
import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.event.VideoPublishEvent;
import com.galledor.crazy.panda.square.model.VideoRef;

import org.greenrobot.eventbus.EventBus;

class DeleteVideoSubscriber extends BaseSubscriber<VideoRef> {

    final SquareVideoDetailActivity activity;

    DeleteVideoSubscriber(SquareVideoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ApiException) {
            activity.showToast(e.getMessage());
            // An invalid token also opens LoginActivity on top of this screen, after the API
            // message toast.
            if (((ApiException) e).isTokenInvalid()) {
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                activity.startActivity(loginIntent);
            }
        } else {
            // Failures that are not API errors get a stack trace and a generic failure toast.
            e.printStackTrace();
            Toast.makeText(activity, activity.getString(R.string.str_delete_video_fail), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onNext(VideoRef deleteVideoResult) {
        Toast.makeText(activity, activity.getString(R.string.str_delete_video_success), Toast.LENGTH_SHORT).show();
        EventBus.getDefault().post(new VideoPublishEvent());
        activity.finish();
    }
}
