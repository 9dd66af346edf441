/*
 * Downloads the file described by an IPCDownLoadBean into a buffer file that is renamed to the
 * final name on success. setParams must run before createSubscription, because both branches read
 * the bean. DownloadSubscriber receives the response and calls saveBody, which streams the body
 * and posts the bean through DownloadHandler as progress (what 1) or finish (what 2) messages. The
 * same bean object is updated in place and sent with every message.
 */
package com.galledor.crazy.panda.ipc.request;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.IPCRemoteService;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Subscriber;
import rx.Subscription;

public class DownloadRequest extends IPCCommand<IPCRemoteService> {

    IPCDownLoadBean bean;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this request, so
     * messages from saveBody are delivered on that thread.
     */
    private Handler handler = new DownloadHandler(this);

    public DownloadRequest(Class<IPCRemoteService> clazz, ResultCallback callback) {
        super(0, callback, clazz, false);
    }

    @Override
    protected Subscription createSubscription() {
        Subscription subscription;
        if (bean.isSync()) {
            // The AsyncTask subscribes this subscriber on its own thread; unsubscribing it cancels
            // the download.
            DownloadSubscriber resultSubscription = new DownloadSubscriber();
            DownloadTask task = new DownloadTask(this, resultSubscription);
            task.execute();
            subscription = resultSubscription;
        } else {
            subscription = data.downloadFileWithDynamicUrlAsync(bean.getDownloadUrl())
                    .subscribe(new DownloadSubscriber());
        }
        return subscription;
    }

    @Override
    public void setParams(Object... args) {
        // args[0] must be an IPCDownLoadBean, or a ClassCastException is thrown; the bean also
        // receives a back-reference to this command.
        this.bean = (com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean) args[0];
        bean.setCommand(this);
    }

    /**
     * Returns true only after reaching the end of the stream and calling renameFile. Every failure
     * returns false, and the space, cancel and IOException paths also post a message after setting
     * status 3.
     */
    private boolean saveBody(ResponseBody body) {

        File file = new File(bean.getBufferFileName());

        //先确保文件目录创建成功，否则直接返回false代表存储失败
        if (!FileUtils.makeFilePath(bean.getBufferFileName())) {
            return false;
        }

        boolean ret;

        InputStream is = null;
        OutputStream os = null;

        // A zero content length returns false without posting a message or changing the bean's
        // status.
        long total = body.contentLength();
        if (total == 0) {
            return false;
        }
        bean.setSize(total);

        //空间溢出，直接返回false代表存储失败
        if (FileUtils.sdBytesAvailable() < bean.getSize()) {
            bean.setStatus(3);
            bean.setErrorCode(-3);
            Log.e("IPCDownloadCommand", "NO_SPACE");
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = bean;
            handler.sendMessage(msg);
            return false;
        }

        bean.setDownloaded(0);
        bean.setStatus(1);

        long emitTime = System.currentTimeMillis();
        int readBytes = 0;

        //使用try catch finally确保io被关闭
        try {
            boolean firstEmit = true;

            byte[] buffer = new byte[4096];
            is = body.byteStream();
            os = new FileOutputStream(file);

            while (true) {
                // Checked before each read, so a cancel takes effect within one 4096-byte chunk
                // and the finally block then deletes the buffer file.
                if (isCancelled()) {
                    bean.setStatus(3);
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = bean;
                    handler.sendMessage(msg);
                    Log.e("IPCDownloadCommand", "CANCELED");
                    ret = false;
                    break;
                }


                int read = is.read(buffer);
                // Status 2 is set before the finally block runs, which is what stops that block
                // from deleting the buffer path.
                if (read == -1) {
                    //下载成功
                    os.flush();
                    FileUtils.renameFile(bean.getBufferFileName(), bean.getFileName());
                    bean.setStatus(2);

                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = bean;
                    handler.sendMessage(msg);

                    ret = true;
                    break;
                }

                readBytes += read;
                os.write(buffer, 0, read);
                bean.setDownloaded(bean.getDownloaded() + read);

                // update progress
                if ((System.currentTimeMillis() - emitTime >= 1000) || firstEmit) {
                    firstEmit = false;
                    long timeLapse = System.currentTimeMillis() - emitTime;
                    emitTime = System.currentTimeMillis();

                    if (timeLapse == 0) {
                        bean.setSpeed(readBytes);
                    } else {
                        // Speed is the bytes read since the last emit divided by the elapsed
                        // milliseconds, times 1000. For example, 500000 bytes over 1000 ms gives
                        // 500 * 1000 = 500000. A zero interval, which is possible on the first
                        // chunk, uses the raw count instead of dividing by zero.
                        bean.setSpeed((int)(readBytes / timeLapse)*1000);
                    }

                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = bean;
                    handler.sendMessage(msg);

                    readBytes = 0;
                }
            }
        } catch (IOException e) {
            bean.setStatus(3);
            bean.setErrorCode(-2);
            Log.e("IPCDownloadCommand", e.getMessage());
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = bean;
            handler.sendMessage(msg);

            ret = false;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bean.getStatus() != 2) {
                //downloading failed, delete the buffer file
                FileUtils.deleteFile(bean.getBufferFileName());
            }
        }
        return ret;
    }

    @Override
    public String toString() {
        return "IPCDownloadCommand{" +
                "bean=" + bean +
                '}';
    }

    class DownloadSubscriber extends Subscriber<Response<ResponseBody>> {

        @Override
        public void onCompleted() {
        }

        /**
         * Sets error code -1 and records the error message; no handler message is posted from
         * here.
         */
        @Override
        public void onError(Throwable e) {
            bean.setStatus(3);
            bean.setErrorCode(-1);
            result = new CommandResult<>(false, bean, e.getMessage());
            Log.e("IPCDownloadCommand", e.getMessage());
        }

        @Override
        public void onNext(Response<ResponseBody> response) {
            if (response.isSuccessful()) {
                result = new CommandResult<>(false, bean, "");
                saveBody(response.body());
            } else {
                // A non-success response sets error code -2 and stores the error body text; if
                // reading that body throws, result keeps its previous value.
                try {
                    bean.setStatus(3);
                    bean.setErrorCode(-2);
                    result = new CommandResult<>(false, bean, response.errorBody().string());
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e("IPCDownloadCommand", e.getMessage());
                }
            }
        }
    }
}
