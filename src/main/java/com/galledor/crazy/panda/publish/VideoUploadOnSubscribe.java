/*
 * Starts the video upload. It builds a VideoUploadTask from activity.uploadParams and videoPath,
 * stores it in activity.uploadTask so cancelDownload can cancel it, and hands it to UploadManager.
 * It emits nothing itself; the subscriber is reached only through UploadListener.
 */
package com.galledor.crazy.panda.publish;

import com.tencent.upload.task.VideoAttr;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.VideoUploadTask;

import com.galledor.crazy.panda.common.task.UploadManager;

import rx.Observable;
import rx.Subscriber;

/**
 * 上传视频.
 */
class VideoUploadOnSubscribe implements Observable.OnSubscribe<FileInfo> {
    final AlbumVideoShareActivity activity;

    VideoUploadOnSubscribe(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call(final Subscriber<? super FileInfo> subscriber) {
        // 上传视频
        String url = activity.uploadParams.getEnv() + UploadManager.BUCKET_NAME;
        VideoAttr extAttr = new VideoAttr();
        extAttr.isCheck = false;
        extAttr.title = activity.uploadParams.getId();
        String bizAttr = "wonderful";
        // For example, videopath a/b/ and id 42 give /a/b/42.mp4 as the upload path and a/b/42.mp4
        // in remoteVideoPath.
        String remotePath = String
                .format("/%s%s.mp4", activity.uploadParams.getVideopath(), activity.uploadParams.getId());
        activity.remoteVideoPath = String.format("%s%s.mp4", activity.uploadParams.getVideopath(), activity.uploadParams.getId());
        activity.uploadTask = new VideoUploadTask(url, activity.videoPath,
                remotePath, bizAttr, extAttr, new UploadListener(this, subscriber));
        activity.uploadTask.authIsEmpty();
        activity.uploadTask.setAuth(activity.uploadParams.getSign());
        UploadManager.getInstance().upload(activity.uploadTask);
    }
}
