/*
 * Fifth step of the share chain. It records the picture upload's fileId in shareTitle, which
 * PublishVideoFunc later sends as the picture url, sets shareState to 10005, and returns the
 * activity's video upload observable.
 */
package com.galledor.crazy.panda.publish;

import com.tencent.upload.task.data.FileInfo;

import rx.Observable;
import rx.functions.Func1;

class UploadVideoFunc implements Func1<FileInfo, Observable<FileInfo>> {
    final AlbumVideoShareActivity activity;

    UploadVideoFunc(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<FileInfo> call(FileInfo fileInfo) {
        activity.shareTitle = fileInfo.fileId;
        activity.shareState = 10005;//正在上传视频
        return activity.createUploadVidObservable();
    }
}
