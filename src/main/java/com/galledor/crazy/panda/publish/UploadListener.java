/*
 * Bridges upload callbacks to an Rx subscriber. A successful upload emits the FileInfo, and a
 * failure ends the stream with an error. Progress is sent as a percentage to the activity's
 * progressHandler, which is reached through the VideoUploadOnSubscribe it holds.
 */
package com.galledor.crazy.panda.publish;

import android.os.Bundle;
import android.os.Message;

import com.galledor.crazy.panda.common.http.ApiException;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

import rx.Subscriber;

/**
 * 腾讯上传任务监听器
 */
class UploadListener implements IUploadTaskListener {
    final VideoUploadOnSubscribe helper;
    final Subscriber subscriber;


    UploadListener(VideoUploadOnSubscribe helper, Subscriber subscriber) {
        this.helper = helper;
        this.subscriber = subscriber;
    }

    @Override
    public void onUploadSucceed(FileInfo fileInfo) {
        // Emits the FileInfo, which the next step in the chain reads, for example its fileId.
        subscriber.onNext(fileInfo);
    }

    @Override
    public void onUploadProgress(long totalSize, long sendSize) {
        Bundle data = new Bundle();
        // Float division gives a percentage from 0 to 100, truncated to an int. For example, 512
        // of 2048 bytes sent gives 51200 / 2048.0 = 25.
        int progress = (int)(sendSize * 100 / (totalSize * 1.f));
        data.putInt("progress" , progress);
        Message msg = new Message();
        // The percentage goes under the key "progress" in a message tagged 1000001 and is posted
        // to the activity's handler.
        msg.what = 1000001;
        msg.setData(data);
        helper.activity.progressHandler.sendMessage(msg);

    }

    @Override
    public void onUploadStateChange(ITask.TaskState state) {

    }

    @Override
    public void onUploadFailed(int errorCode, String errorMsg) {

        // These three codes become an ApiException with code -1 and a null message. Every other
        // code becomes a plain Throwable carrying the code and text, so downstream sees the two
        // groups as different types.
        if(errorCode == -20006||errorCode == -20008||errorCode == -20012){
            ApiException ex = new ApiException(-1,null);
            subscriber.onError(ex);
        }else {
            subscriber.onError(new Throwable("uploadFail cover " + " errorCode: " + errorCode + "  errMsg: " + errorMsg));
        }

    }
}
