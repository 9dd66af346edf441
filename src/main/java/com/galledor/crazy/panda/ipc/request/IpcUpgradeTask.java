/*
 * Uploads a local file to UpgradeService as one multipart part and reports upload progress to the
 * callback. setParams must store the path before createSubscription runs. FileRequestBody streams
 * the file in 4096-byte chunks and posts percentages through UploadHandler: what 1 for progress or
 * -1 on failure, and what 2 with 100 once the whole file is written. UploadSubscriber then records
 * the HTTP outcome in result.
 */
package com.galledor.crazy.panda.ipc.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import okio.BufferedSink;

import rx.Subscription;

import com.galledor.crazy.panda.ipc.base.IPCCommand;
import com.galledor.crazy.panda.ipc.service.UpgradeService;

public class IpcUpgradeTask extends IPCCommand<UpgradeService> {

    private String filePath;

    /**
     * Bound to the looper of the constructing thread, so progress from writeTo is delivered on
     * that thread.
     */
    private UploadHandler handler = new UploadHandler(this);

    public IpcUpgradeTask(ResultCallback callback) {
        super(38, callback, UpgradeService.class);
    }

    @Override
    protected Subscription createSubscription() {
        // TextUtils.isEmpty is true for both null and empty strings, so an unset path fails here.
        if (TextUtils.isEmpty(filePath)) {
            throw new RuntimeException("your should call setParams first. pass valid file path");
        }
        final File file = new File(filePath);

        FileRequestBody fileRequestBody = new FileRequestBody(file);
        // The file is not read yet; its contents are streamed only when the HTTP client calls
        // writeTo on the body.
        MultipartBody.Part part = MultipartBody.Part.createFormData("multipart/form-data", file.getName(), fileRequestBody);

        return data.upload(part)
                .subscribe(new UploadSubscriber(this));
    }

    @Override
    public void setParams(Object... args) {
        filePath = (String) args[0];
    }

    /**
     * Holds the task weakly so a queued message does not keep it alive. Messages that arrive after
     * the task is collected, or while it has no callback, are dropped.
     */
    private static class UploadHandler extends Handler {

        private final WeakReference<IpcUpgradeTask> ref;

        UploadHandler(IpcUpgradeTask task) {
            ref = new WeakReference<>(task);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            IpcUpgradeTask task = ref.get();

            if (task == null || task.callback == null) {
                return;
            }

            // msg.obj is an Integer percentage, or -1 on failure or cancel; what 2 marks the
            // upload as finished.
            switch (msg.what) {
                case 1: //handle progress
                    task.callback.onIPCReturn(task.getCommand(), false, msg.obj, "");
                    break;
                case 2: //handle finish message
                    task.callback.onIPCReturn(task.getCommand(), true, msg.obj, "");
                    break;
            }
        }
    }

    private class FileRequestBody extends RequestBody {

        private File file;

        FileRequestBody(File file) {
            this.file = file;
        }

        @Override
        public MediaType contentType() {
            return MediaType.parse("multipart/form-data");
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws FileNotFoundException {
            // An empty file writes nothing and posts no messages.
            final long fileLength = file.length();
            if (fileLength == 0) {
                return;
            }

            byte[] buffer = new byte[4096];

            boolean firstEmit = true;
            long emitTime = System.currentTimeMillis();
            long downloadSize = 0;
            FileInputStream in = new FileInputStream(file);
            try {
                while (true) {
                    int read = in.read(buffer);
                    if (read == -1) {
                        break;
                    }
                    // The cancel check comes after a chunk is read but before it is written, so
                    // that chunk is dropped, -1 is posted and writing stops.
                    if (isCancelled()) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = -1;
                        handler.sendMessage(message);
                        return;
                    }
                    downloadSize += read;
                    // update progress
                    if (System.currentTimeMillis() - emitTime >= 1000 || firstEmit) {
                        firstEmit = false;
                        emitTime = System.currentTimeMillis();
                        Message message = Message.obtain();
                        message.what = 1;
                        // The percentage truncates toward zero: 2048 of 8192 bytes gives 0.25 *
                        // 100 = 25. The count already includes the chunk written just below.
                        message.obj = (int) ((downloadSize * 1.0f / fileLength) * 100);
                        handler.sendMessage(message);
                    }
                    sink.write(buffer, 0, read);
                }
                Message message = Message.obtain();
                message.what = 2;
                message.obj = 100; //progress complete at this time
                handler.sendMessage(message);
            } catch (Exception e) {
                Message message = Message.obtain();
                message.what = 1;
                message.obj = -1;
                handler.sendMessage(message);
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
