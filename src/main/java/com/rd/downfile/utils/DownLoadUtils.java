package com.rd.downfile.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL over HTTP(S) into a file of the temporary folder (the app's cache folder on
 * Android), named after the download id and the given extension, on a thread of its own. Progress
 * is reported in whole percents; a failure or setCancel() ends with Canceled and no file.
 */
public class DownLoadUtils {
    private final long id;
    private final String url;
    private final String ext;
    private volatile boolean cancelled = false;

    public DownLoadUtils(long id, String url, String ext) {
        this.id = id;
        this.url = url;
        this.ext = ext == null ? "" : ext.startsWith(".") ? ext : "." + ext;
    }

    public void setCancel() {
        cancelled = true;
    }

    public void DownFile(final IDownFileListener listener) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                File target = new File(System.getProperty("java.io.tmpdir"), "download_" + id + ext);
                File part = new File(target.getPath() + ".part");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException("HTTP " + code + " for " + url);
                    }
                    long total = connection.getContentLength();
                    long done = 0;
                    int lastPercent = -1;
                    byte[] buffer = new byte[16 * 1024];
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(part);
                    try {
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            if (cancelled) {
                                break;
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                if (percent != lastPercent) {
                                    lastPercent = percent;
                                    listener.onProgress(id, percent);
                                }
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (cancelled) {
                        part.delete();
                        listener.Canceled(id);
                        return;
                    }
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!part.renameTo(target)) {
                        throw new IOException("cannot move " + part + " to " + target);
                    }
                    if (lastPercent != 100) {
                        listener.onProgress(id, 100);
                    }
                    listener.Finished(id, target.getAbsolutePath());
                } catch (IOException | RuntimeException e) {
                    part.delete();
                    listener.Canceled(id);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "download-" + id);
        thread.start();
    }
}
