/*
 * Lists downloads from the camera and keeps their rows in step with events from the download
 * service. The activity binds to IPCDownLoadAndroidService while resumed and unbinds when paused,
 * using one connection object built with itself. Each DownloadRemovedEvent either removes a row
 * and toggles the empty view, or redraws the progress of a row that is on screen. A failed camera
 * connection closes the screen.
 */
package com.galledor.crazy.panda.camera;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.com.galledor.crazy.panda.R;

import com.galledor.crazy.panda.common.activity.BaseIpcActivity;
import com.galledor.crazy.panda.common.widget.DividerItemDecoration;
import com.galledor.crazy.panda.event.DownloadRemovedEvent;
import com.galledor.crazy.panda.ipc.base.IPCDownLoadAndroidService;
import com.galledor.crazy.panda.ipc.service.bean.IPCDownLoadBean;
import com.galledor.crazy.panda.ipc.service.bean.IPCMediaBean;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class IPCDownloadListActivity extends BaseIpcActivity implements AdapterDownloadList.OperationListener {
    @BindView(R.id.rv_List)
    RecyclerView rvList;
    /**
     * Created empty in initViews4. onProgressChangeEvent indexes it with adapter positions, so its
     * order must match the adapter's rows.
     */
    List<IPCDownLoadBean<IPCMediaBean>> downloadList;
    AdapterDownloadList adapter;
    @BindView(R.id.tv_empty)
    TextView mTvEmpty;

    /**
     * Supplies the layout resource id to the base class.
     */
    @Override
    protected int initViews() {
        return R.layout.activity_download_list;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.title_download_list);
    }

    /**
     * Uses the bound rvList, so it needs the views bound first. It sets a vertical layout manager,
     * an adapter with this activity as both context and operation listener, and a divider.
     */
    @Override
    protected void initViews4() {
        rvList.setLayoutManager(new LinearLayoutManager(this));
        downloadList = new ArrayList<>();
        adapter = new AdapterDownloadList(this, this);
        rvList.setAdapter(adapter);
        rvList.addItemDecoration(new DividerItemDecoration(this));
    }

    /**
     * Logs the current size of downloadList.
     */
    @Override
    public void onOperation(IPCDownLoadBean operationObj, boolean isDelete) {
        Log.i("IPCDownloadListActivity", "list size : " + downloadList.size());

    }

    /**
     * Lets the base class handle the message first, then closes this screen.
     */
    @Override
    protected void onIpcConnectFailed(String message) {
        super.onIpcConnectFailed(message);
        finish();
    }

    /**
     * true shows the empty text and hides the list, and false does the reverse, so exactly one of
     * the two is visible afterwards.
     */
    public void showEmpty(boolean flag) {
        if (flag) {
            rvList.setVisibility(View.GONE);
            mTvEmpty.setVisibility(View.VISIBLE);
        } else {
            rvList.setVisibility(View.VISIBLE);
            mTvEmpty.setVisibility(View.GONE);
        }
    }


    /**
     * Built once and reused by bindService in onResume and unbindService in onPause, which keeps
     * each bind paired with its unbind.
     */
    private IPCDownLoadAndroidService.DownloadServiceConnection serviceConnection = new DownloadListServiceConnection(this);

    @Override
    protected void onResume() {
        super.onResume();

        // BIND_AUTO_CREATE creates the service if needed; the binding lasts only until onPause.
        bindService(new Intent(this, IPCDownLoadAndroidService.class), serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unbindService(serviceConnection);
    }

    /**
     * For progress events, position must be a valid index of downloadList or get throws
     * IndexOutOfBoundsException. findViewHolderForAdapterPosition returns null for rows that are
     * off screen, so only visible rows are redrawn.
     */
    @Subscribe
    public void onProgressChangeEvent(DownloadRemovedEvent event) {
        if (event.isRemove()) {
            // Only the adapter is notified here and downloadList is not modified, so the empty
            // check sees the list as it already is.
            adapter.notifyItemRemoved(event.getPosition());
            showEmpty(downloadList.isEmpty());
        } else {
            IPCDownLoadBean<IPCMediaBean> dp;
            int position = event.getPosition();
            dp = downloadList.get(position);
            AdapterDownloadList.DownLoadViewHolder viewHolder = (AdapterDownloadList.DownLoadViewHolder) rvList.findViewHolderForAdapterPosition(position);
            if (null != viewHolder && viewHolder.itemView != null) {
                adapter.updateProgress(viewHolder, dp);
            }
        }
    }


}
