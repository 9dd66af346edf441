/*
 * Single-method callback interface, so it can be passed as an anonymous class.
 */
package com.galledor.crazy.panda.common.listener;

/**
 * Told when the user cancels the running transfer shown in a DownloadDialog.
 */
public interface DownloadCancelListener {
    void cancelDownload();
}
