/*
 * Fourth step of the share chain. It keeps the signing result on the activity as uploadParams,
 * sets shareState to 10004, and builds a CancelableTask that uploads the image at thumbPath with
 * those parameters.
 */
package com.galledor.crazy.panda.publish;

import com.galledor.crazy.panda.common.task.CancelableTask;
import com.galledor.crazy.panda.sign.MinePresenter;
import com.tencent.upload.task.data.FileInfo;

import rx.Observable;
import rx.functions.Func1;

class UploadPicFunc implements Func1<MinePresenter, Observable<FileInfo>> {
    final AlbumVideoShareActivity activity;

    UploadPicFunc(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<FileInfo> call(MinePresenter vidEntity) {
        activity.uploadParams = vidEntity;
        activity.shareState = 10004;//正在上传图片
        // The task is stored on the activity, so it stays reachable there after this call returns.
        activity.cancelableTask = new CancelableTask(activity.uploadParams, activity.thumbPath);
        return activity.cancelableTask.createUploadPicObservable();
    }
}
