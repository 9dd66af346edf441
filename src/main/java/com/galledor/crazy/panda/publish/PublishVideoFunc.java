/*
 * Last step of the share chain. After an upload yields a FileInfo, it sets shareState to 10006,
 * fills a PublishVideoRequest from values that earlier steps left on the activity, and returns the
 * publish call.
 */
package com.galledor.crazy.panda.publish;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.tencent.upload.task.data.FileInfo;

import rx.Observable;
import rx.functions.Func1;

class PublishVideoFunc implements Func1<FileInfo, Observable<VideoPublishResult>> {
    final AlbumVideoShareActivity activity;

    PublishVideoFunc(AlbumVideoShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public Observable<VideoPublishResult> call(FileInfo fileInfo) {
        activity.shareState = 10006;//正在发布视频
        PublishVideoRequest request = new PublishVideoRequest();
        // uploadParams is set by UploadPicFunc, so this step depends on that one having run first.
        request.setVideoid(activity.uploadParams.getId());
        request.setUid(CPApplication.getApp().getCurrentUID());
        request.setDescription(activity.mShareDiscribleET.getText().toString());
        // shareTitle holds the fileId of the uploaded picture, stored by UploadVideoFunc, and is
        // sent here as the picture url.
        request.setPictureurl(activity.shareTitle);
        request.setVideourl(activity.remoteVideoPath);
        request.setChannel(activity.selectedPlatform);
        // Location is sent as an empty string, not null.
        request.setLocation("");
        request.setResolution(activity.videoResolution);
        return new VideoPublishService(activity).publishVideo(request);
    }
}
