package com.rd.downfile.utils;

/**
 * Callbacks of one DownLoadUtils download, on the download's own thread.
 */
public interface IDownFileListener {
    /** progress in percent, 0 to 100. */
    void onProgress(long id, int progress);

    /** The file is complete at path. */
    void Finished(long id, String path);

    /** Cancelled, or failed (the partial file is deleted). */
    void Canceled(long id);
}
