// Stand-in for the Tencent cloud upload SDK (com.tencent.upload), which is not served: a small replacement that really uploads each task's file over HTTP to the backend replacement's cloud upload endpoint.
package com.tencent.upload;

import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;
import com.tencent.upload.task.data.FileInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs upload tasks one after the other on its own thread. Each file is sent as the body of
 * POST uploadUrl?bucket=...&path=... (path only when the task names one), with the task's sign in
 * the Authorization header. The answer is {code, msg, data:{fileId, url}}: code 0 reports
 * onUploadSucceed with data.fileId, any other code onUploadFailed(code, msg); a failed connection
 * reports -1. A cancelled task reports only the CANCEL state.
 */
public class UploadManager {
    private static final int ERROR_NETWORK = -1;
    private static final int BUFFER_SIZE = 64 * 1024;

    private final String uploadUrl;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * @param uploadUrl the full URL of the upload endpoint
     */
    public UploadManager(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public boolean upload(final UploadTask task) {
        if (task == null) {
            return false;
        }
        task.setTaskState(ITask.TaskState.WAITING);
        task.getListener().onUploadStateChange(ITask.TaskState.WAITING);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(task);
            }
        });
        return true;
    }

    public boolean cancel(UploadTask task) {
        if (task == null || task.getTaskState() == ITask.TaskState.SUCCEED
                || task.getTaskState() == ITask.TaskState.FAILED || task.getTaskState() == ITask.TaskState.CANCEL) {
            return false;
        }
        task.setTaskState(ITask.TaskState.CANCEL);
        HttpURLConnection connection = task.getConnection();
        if (connection != null) {
            connection.disconnect();
        }
        task.getListener().onUploadStateChange(ITask.TaskState.CANCEL);
        return true;
    }

    private void send(UploadTask task) {
        if (task.getTaskState() == ITask.TaskState.CANCEL) {
            return;
        }
        IUploadTaskListener listener = task.getListener();
        File file = new File(task.getSrcPath());
        if (!file.isFile()) {
            fail(task, ERROR_NETWORK, "no such file: " + task.getSrcPath());
            return;
        }
        HttpURLConnection connection = null;
        try {
            StringBuilder url = new StringBuilder(uploadUrl);
            url.append(uploadUrl.indexOf('?') < 0 ? '?' : '&').append("bucket=").append(encode(task.getBucket()));
            if (task.getDestPath() != null && task.getDestPath().length() > 0) {
                url.append("&path=").append(encode(task.getDestPath()));
            }
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            task.setConnection(connection);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(60000);
            connection.setRequestProperty("Authorization", task.getAuth() == null ? "" : task.getAuth());
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            long total = file.length();
            connection.setFixedLengthStreamingMode(total);

            task.setTaskState(ITask.TaskState.SENDING);
            listener.onUploadStateChange(ITask.TaskState.SENDING);
            InputStream in = new FileInputStream(file);
            try {
                OutputStream out = connection.getOutputStream();
                byte[] buffer = new byte[BUFFER_SIZE];
                long sent = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (task.getTaskState() == ITask.TaskState.CANCEL) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    sent += n;
                    listener.onUploadProgress(total, sent);
                }
                out.close();
            } finally {
                in.close();
            }

            int status = connection.getResponseCode();
            InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String text = body == null ? "" : readText(body);
            if (task.getTaskState() == ITask.TaskState.CANCEL) {
                return;
            }
            JSONObject reply = new JSONObject(text);
            int code = reply.optInt("code", ERROR_NETWORK);
            JSONObject data = reply.optJSONObject("data");
            if (code == 0 && data != null && data.optString("fileId").length() > 0) {
                FileInfo info = new FileInfo();
                info.fileId = data.optString("fileId");
                task.setTaskState(ITask.TaskState.SUCCEED);
                listener.onUploadStateChange(ITask.TaskState.SUCCEED);
                listener.onUploadSucceed(info);
            } else {
                fail(task, code == 0 ? ERROR_NETWORK : code, reply.optString("msg", "HTTP " + status));
            }
        } catch (IOException | JSONException | RuntimeException e) {
            if (task.getTaskState() != ITask.TaskState.CANCEL) {
                fail(task, ERROR_NETWORK, String.valueOf(e));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            task.setConnection(null);
        }
    }

    private static void fail(UploadTask task, int code, String msg) {
        task.setTaskState(ITask.TaskState.FAILED);
        task.getListener().onUploadStateChange(ITask.TaskState.FAILED);
        task.getListener().onUploadFailed(code, msg);
    }

    private static String encode(String value) throws IOException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }
}
