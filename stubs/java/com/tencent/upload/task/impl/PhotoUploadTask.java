// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which is not served: a picture upload; the cloud names the stored file.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

public class PhotoUploadTask extends UploadTask {

    public PhotoUploadTask(String srcPath, IUploadTaskListener listener) {
        super(srcPath, listener);
    }
}
