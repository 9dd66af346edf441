// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which is not served: one file to upload, run by com.tencent.upload.UploadManager.
package com.tencent.upload.task;

import java.net.HttpURLConnection;

/**
 * What to upload (local file), where to (bucket and remote path, empty for one the cloud names),
 * with which sign, and who hears about it.
 */
public abstract class UploadTask implements ITask {
    private final String srcPath;
    private final IUploadTaskListener listener;
    private String bucket;
    private String destPath;
    private String auth;
    private volatile TaskState taskState = TaskState.WAITING;
    private volatile HttpURLConnection connection;

    protected UploadTask(String srcPath, IUploadTaskListener listener) {
        this.srcPath = srcPath;
        this.listener = listener;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public IUploadTaskListener getListener() {
        return listener;
    }

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getDestPath() {
        return destPath;
    }

    protected void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public String getAuth() {
        return auth;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public boolean authIsEmpty() {
        return auth == null || auth.length() == 0;
    }

    public TaskState getTaskState() {
        return taskState;
    }

    public void setTaskState(TaskState state) {
        taskState = state;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }
}
