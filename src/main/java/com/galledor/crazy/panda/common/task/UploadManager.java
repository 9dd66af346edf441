/*
 * Holds one lazily created wrapper around the Tencent upload client and forwards upload and cancel
 * calls to it, so every task in the process goes through the same client and endpoint.
 */
package com.galledor.crazy.panda.common.task;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.tencent.upload.task.UploadTask;

import cn.com.galledor.crazy.panda.R;

/**
 * 腾讯云上传管理
 * One Tencent upload manager for the whole app, sending to the backend's cloud/upload. A task's
 * bucket is the sign's env followed by BUCKET_NAME.
 */
public class UploadManager {
    public static final String BUCKET_NAME = "video";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile UploadManager instance;

    private final com.tencent.upload.UploadManager manager;

    private UploadManager() {
        // The endpoint is the base_url string resource plus cloud/upload. It is fixed when
        // getInstance first runs, so CPApplication.getApp() must already return the application by
        // then.
        manager = new com.tencent.upload.UploadManager(CPApplication.getApp().getString(R.string.base_url) + "cloud/upload");
    }

    public static UploadManager getInstance() {
        if (instance == null) {
            synchronized (UploadManager.class) {
                if (instance == null) {
                    instance = new UploadManager();
                }
            }
        }
        return instance;
    }

    public boolean upload(UploadTask task) {
        return manager.upload(task);
    }

    public boolean cancel(UploadTask task) {
        return manager.cancel(task);
    }
}
