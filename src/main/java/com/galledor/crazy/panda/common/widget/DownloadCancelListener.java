/*
 * Click listener that the download dialog's view binding attaches; each debounced tap calls the
 * dialog's cancelDownload, and the clicked view is ignored.
 */
package com.galledor.crazy.panda.common.widget;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

class DownloadCancelListener extends DebouncingOnClickListener {
    final DownloadDialog dialog;
    final DownloadDialog_ViewBinding binding;

    DownloadCancelListener(DownloadDialog_ViewBinding binding, DownloadDialog dialog) {
        this.binding = binding;
        this.dialog = dialog;
    }

    @Override
    public void doClick(View p0) {
        dialog.cancelDownload();
    }
}
