/*
 * Handles a tap on one row of the download list. A finished download is reset and requested again,
 * while any other row is treated as a cancel: its command is stopped and the row removed. Removal
 * posts the new list size on EventBus and, when the list becomes empty, clears the application's
 * downloading flag. Either way the adapter's listener is told which bean was touched and whether
 * it had been complete.
 */
package com.galledor.crazy.panda.camera;

import android.view.View;

import com.galledor.crazy.panda.common.application.CPApplication;
import com.galledor.crazy.panda.event.DownloadCountEvent;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

class DownloadItemClickListener implements View.OnClickListener {
    final AdapterDownloadList.DownLoadViewHolder holder;
    final AdapterDownloadList list;

    DownloadItemClickListener(AdapterDownloadList.DownLoadViewHolder holder, AdapterDownloadList list) {
        this.holder = holder;
        this.list = list;
    }

    @Override
    public void onClick(final View view) {
        // Rapid repeat taps are dropped, so one tap cannot restart or remove the same row twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        // Without a listener the tap does nothing, not even the reset or the cancel.
        if (list.listener == null) {
            return;
        }
        // The bean comes from the tapped view's tag, so the tag must hold an IPCDownLoadBean when
        // the row is bound.
        IPCDownLoadBean ipcDownLoadBean = (IPCDownLoadBean) view.getTag();
        int position = holder.getAdapterPosition();
        boolean downloadCompleted = ipcDownLoadBean.getStatus() == 3;   // 是否下载完成
        if (downloadCompleted) {    // 如果已经下载完成
            // 重新设置下载信息
            ipcDownLoadBean.setSpeed(0);
            ipcDownLoadBean.setStatus(1);
            ipcDownLoadBean.setDownloaded(0L);
            // 更新列表显示
            list.notifyItemChanged(position);
            // 重新发起下载
            ipcDownLoadBean.getCommand().request();
        } else {    // 下载未完成，点击视为取消下载动作
            // 取消下载请求
            ipcDownLoadBean.getCommand().cancel();
            // 从列表中删除
            list.downloadList.remove(position);
            // The count event is posted after removal, so it carries the reduced size; for
            // example, three rows become two and the event says 2.
            EventBus.getDefault().post(new DownloadCountEvent(list.downloadList.size()));
            list.notifyItemRemoved(position);

            if (list.downloadList.size() == 0) {
                ((CPApplication) list.context.getApplicationContext()).setDownloading(false);
            }
        }
        list.listener.onOperation(ipcDownLoadBean, downloadCompleted);
    }
}
