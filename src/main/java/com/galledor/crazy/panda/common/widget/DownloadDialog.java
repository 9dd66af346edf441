/*
 * Full-screen download progress dialog. onCreate inflates the layout and binds its views through
 * ButterKnife, after which setDownloadTip and setDownloadProgress update the label, percentage
 * text and bar. Tapping the cancel icon forwards to the DownloadCancelListener given at
 * construction. The setters touch bound views, so they work only after onCreate has run.
 */
package com.galledor.crazy.panda.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.listener.DownloadCancelListener;

public class DownloadDialog extends Dialog {

    /**
     * Theme used by the two-argument constructor.
     */
    private static int defaultTheme = R.style.Dialog_Fullscreen;

    private Context context;

    @BindView(R.id.pb_dialog_album_media_download)
    ProgressBar mDownloadProgressBar;

    @BindView(R.id.iv_dialog_album_media_download_cancel)
    ImageView mCancelIV;

    @BindView(R.id.tv_dialog_album_media_download_tip)
    TextView mDownloadTipTV;

    @BindView(R.id.tv_dialog_album_media_download_progress)
    TextView mProgressTV;

    private DownloadCancelListener callback;

    public DownloadDialog(Context context, DownloadCancelListener callback, int themeResId) {
        super(context, themeResId);
        this.context = context;
        this.callback = callback;
    }

    public DownloadDialog(Context context, DownloadCancelListener callback) {
        super(context, defaultTheme);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_media_download);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    public void setDownloadTip(String fileName) {
        mDownloadTipTV.setText(fileName);
    }

    public void setDownloadProgress(int process) {
        // The same value goes to the formatted percentage string and to the bar.
        mProgressTV.setText(context.getString(R.string.str_media_download_percent, process));
        mDownloadProgressBar.setProgress(process);
    }

    @OnClick(R.id.iv_dialog_album_media_download_cancel)
    void cancelDownload() {
        // Reached through the click listener that the generated binding installs.
        callback.cancelDownload();
    }
}
