// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which is not served: a video upload to a named remote path.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.VideoAttr;

public class VideoUploadTask extends UploadTask {
    private final String bizAttr;
    private final VideoAttr videoAttr;

    public VideoUploadTask(String bucket, String srcPath, String destPath, String bizAttr, VideoAttr videoAttr,
                           IUploadTaskListener listener) {
        super(srcPath, listener);
        setBucket(bucket);
        setDestPath(destPath);
        // These are kept only for the getters: UploadManager here posts neither of them with the
        // video.
        this.bizAttr = bizAttr;
        this.videoAttr = videoAttr;
    }

    public String getBizAttr() {
        return bizAttr;
    }

    public VideoAttr getVideoAttr() {
        return videoAttr;
    }
}
