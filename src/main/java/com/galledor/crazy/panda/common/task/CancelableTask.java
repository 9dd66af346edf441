/*
 * Wraps one PhotoUploadTask in an Observable. The task is built and handed to UploadManager only
 * when the observable is subscribed, with the bucket and auth taken from MinePresenter. Its
 * listener turns the upload result into onNext plus onCompleted, or into onError. cancel may come
 * before or after subscribing: the flag stops a later subscribe, and the stored task lets a
 * running upload be cancelled.
 */
package com.galledor.crazy.panda.common.task;

import com.galledor.crazy.panda.common.http.ApiException;
import com.galledor.crazy.panda.sign.MinePresenter;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.PhotoUploadTask;

import rx.Observable;
import rx.Subscriber;

/**
 * 可取消的图片上传
 * Uploads one local picture with a sign from system/cloud/sign. The observable emits the uploaded
 * file's info once and completes; cancel() stops the upload and nothing more is emitted.
 */
public class CancelableTask {
    private final MinePresenter sign;
    private final String localPath;
    /**
     * Null until the first subscribe. Each subscribe replaces it, so cancel reaches only the
     * newest upload.
     */
    private PhotoUploadTask task;
    /**
     * Volatile so that a cancel made on one thread is seen by a subscribe running on another.
     */
    private volatile boolean cancelled;

    public CancelableTask(MinePresenter sign, String localPath) {
        this.sign = sign;
        this.localPath = localPath;
    }

    public Observable<FileInfo> createUploadPicObservable() {
        return Observable.create(new Observable.OnSubscribe<FileInfo>() {
            @Override
            public void call(final Subscriber<? super FileInfo> subscriber) {
                // After a cancel the subscriber gets neither a value nor a terminal event, so it
                // never completes.
                if (cancelled) {
                    return;
                }
                // These callbacks come from the upload SDK; the progress and state hooks are left
                // empty.
                task = new PhotoUploadTask(localPath, new IUploadTaskListener() {
                    @Override
                    public void onUploadSucceed(FileInfo result) {
                        // A subscriber that has already unsubscribed gets nothing; otherwise it
                        // gets exactly one value, then completion.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(result);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onUploadFailed(int errorCode, String errorMsg) {
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }
                        // The sign was refused (as in UploadListener): reported like an invalid
                        // token.
                        if (errorCode == -20006 || errorCode == -20008 || errorCode == -20012) {
                            subscriber.onError(new ApiException(-1, null));
                        } else {
                            // Any other code becomes a plain Throwable whose message carries both
                            // the code and the server's text.
                            subscriber.onError(new Throwable("uploadFail pic errorCode: " + errorCode + " errMsg: " + errorMsg));
                        }
                    }

                    @Override
                    public void onUploadProgress(long totalSize, long sendSize) {
                    }

                    @Override
                    public void onUploadStateChange(ITask.TaskState state) {
                    }
                });
                // The bucket is the environment prefix from the sign followed by
                // UploadManager.BUCKET_NAME.
                task.setBucket(sign.getEnv() + UploadManager.BUCKET_NAME);
                task.setAuth(sign.getSign());
                // The upload starts inside the subscribe call, so nothing is sent until someone
                // subscribes.
                UploadManager.getInstance().upload(task);
            }
        });
    }

    public void cancel() {
        cancelled = true;
        // A cancel before any subscribe finds no task; the flag alone then blocks the upload.
        if (task != null) {
            UploadManager.getInstance().cancel(task);
        }
    }
}
