/*
 * Feeds a RecyclerView with one row per camera media download, taken from a list given to setList
 * and extended by add. onCreateViewHolder inflates a row, and the holder binds its views through
 * ButterKnife and puts a click listener on the operation icon. onBindViewHolder fills the name,
 * the progress bar's range and tint, and the thumbnail, and passes the status-dependent parts to
 * updateProgress, which can also refresh a row on its own. Each bind stores the row's download
 * bean as the operation icon's tag.
 */
package com.galledor.crazy.panda.camera;

import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.com.galledor.crazy.panda.R;

import com.bumptech.glide.Glide;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;
import com.galledor.crazy.panda.util.MiscUtils;

import java.util.List;

class AdapterDownloadList extends RecyclerView.Adapter<AdapterDownloadList.DownLoadViewHolder> {

    /**
     * Used for colour and string lookups and for the Glide request.
     */
    Context context;

    /**
     * Null until setList is called; getItemCount treats null as empty, but add and
     * onBindViewHolder need a list to be set first.
     */
    List<IPCDownLoadBean<IPCMediaBean>> downloadList;
    OperationListener listener;

    AdapterDownloadList(Context context, OperationListener listener) {
        this.listener = listener;
        this.context = context;
    }

    /**
     * Keeps the caller's list object itself, not a copy, and redraws every row; later edits made
     * by the caller appear only after another notify call.
     */
    public void setList(List<IPCDownLoadBean<IPCMediaBean>> list) {
        this.downloadList = list;
        this.notifyDataSetChanged();
    }

    @Override
    public DownLoadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_download_item, parent, false);
        return new DownLoadViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DownLoadViewHolder holder, int position) {
        IPCDownLoadBean<IPCMediaBean> download = downloadList.get(position);

        holder.nTvName.setText(download.getShowName());
        // Progress values are read as percentages: a download at 42 fills 42 of the 100 units.
        holder.nProgressBar.setMax(100);
        // SRC_IN keeps the drawable's shape and replaces its colour with colorAccent.
        holder.nProgressBar.getProgressDrawable().setColorFilter(
                ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);

        updateProgress(holder, download);

        // Holders are recycled, so the tag is reset on every bind and points at the download now
        // shown, not one shown before.
        holder.nIVOperation.setTag(download);

        // Glide loads the thumbnail asynchronously; a new request into the same ImageView replaces
        // an earlier one for it.
        Glide.with(context).load(download.getThumb()).into(holder.nIVThumb);
    }

    /**
     * Sets speed text, text colour, progress, size and operation icon for the bean's status: 0 and
     * 1 offer cancel, 3 offers retry, and any other status leaves these views as they were. For
     * example, status 1 with speed 2048 shows formatFileSize(2048) followed by "/s".
     */
    public void updateProgress(DownLoadViewHolder holder, IPCDownLoadBean download) {
        switch (download.getStatus()) {
            case 0: //未开始
                holder.nTvSpeed.setText(R.string.download_not_start);
                // Progress is forced to 0 here whatever the bean reports.
                holder.nProgressBar.setProgress(0);
                holder.nTvSize.setText(MiscUtils.formatFileSize(download.getSize()));
                // The colour is reset here and in case 1 because a recycled holder may still carry
                // the accent colour set by case 3.
                holder.nTvSpeed.setTextColor(
                        ContextCompat.getColor(context, android.R.color.primary_text_light));
                holder.nIVOperation.setImageResource(R.mipmap.ic_download_cancel);
                holder.nTvOperation.setText(R.string.cancel);
                break;
            case 1://下载中
                holder.nTvSpeed.setText(String.format("%s/s",
                        MiscUtils.formatFileSize(download.getSpeed())));
                holder.nTvSpeed.setTextColor(
                        ContextCompat.getColor(context, android.R.color.primary_text_light));
                holder.nProgressBar.setProgress(download.getProgress());
                holder.nTvSize.setText(MiscUtils.formatFileSize(download.getSize()));
                holder.nIVOperation.setImageResource(R.mipmap.ic_download_cancel);
                holder.nTvOperation.setText(R.string.cancel);
                break;
            case 3://下载失败
                // Error code -3 appends the storage-space message after a divider; any other code
                // shows only the generic error text.
                if (download.getErrorCode() == -3) {
                    holder.nTvSpeed.setText(context.getString(R.string.download_error)
                            + context.getString(R.string.string_divider)
                            + context.getString(R.string.string_sd_no_more_space));
                } else {
                    holder.nTvSpeed.setText(R.string.download_error);
                }
                holder.nTvSpeed.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                // Keeps the progress reached before the failure visible.
                holder.nProgressBar.setProgress(download.getProgress());
                holder.nTvSize.setText(MiscUtils.formatFileSize(download.getSize()));
                holder.nIVOperation.setImageResource(R.mipmap.ic_refresh);
                holder.nTvOperation.setText(R.string.cam_download_retry);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows until setList supplies a list.
        return downloadList == null ? 0 : downloadList.size();
    }

    /**
     * Appends to the list held by setList and announces only the new last position; for example, a
     * list of 4 growing to 5 reports an insert at position 4.
     */
    public void add(IPCDownLoadBean download) {
        downloadList.add(download);
        notifyItemInserted(downloadList.size() - 1);
    }

    public class DownLoadViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_thumb)
        ImageView nIVThumb;
        @BindView(R.id.iv_operation)
        ImageView nIVOperation;
        @BindView(R.id.tv_operation)
        TextView nTvOperation;
        @BindView(R.id.progress_bar)
        ProgressBar nProgressBar;
        @BindView(R.id.tv_name)
        TextView nTvName;
        @BindView(R.id.tv_speed)
        TextView nTvSpeed;
        @BindView(R.id.tv_size)
        TextView nTvSize;

        DownLoadViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The listener is created once per holder, not on each bind, and is given this holder
            // and the enclosing adapter.
            nIVOperation.setOnClickListener(new DownloadItemClickListener(this, AdapterDownloadList.this));
        }
    }

    interface OperationListener {

        void onOperation(IPCDownLoadBean download, boolean isDelect);
    }
}
