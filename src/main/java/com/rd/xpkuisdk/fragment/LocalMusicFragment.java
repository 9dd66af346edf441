/*
 * Shows local music files in a pinned-section list: one header row followed by one row per audio
 * file that still exists. Tapping a row plays it, and long-pressing a music row deletes its file
 * after a confirm dialog. The list is rebuilt by startScan whenever needsRefresh is set, which
 * happens on view creation, after a quick scan completes, or on an update or download-complete
 * broadcast. startScan collects nodes into entries on a thread-pool thread, then message 2 on the
 * handler passes entries to the adapter. The adapter's player is created in onStart and released
 * in onDestroy, where the three receivers are also unregistered.
 */
package com.rd.xpkuisdk.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.rd.xpkuisdk.R;
import com.rd.xpkuisdk.SightseeingFileActivity;
import com.rd.xpkuisdk.adapter.MusicListAdapter;
import com.rd.xpkuisdk.hb.views.PinnedSectionListView;
import com.rd.xpkuisdk.manager.AppEnvironment;
import com.rd.xpkuisdk.manager.HistoryStore;
import com.rd.xpkuisdk.model.DownloadItem;
import com.rd.xpkuisdk.model.LocalMusicList;
import com.rd.xpkuisdk.model.MusicEntry;
import com.rd.xpkuisdk.model.MusicFileInfo;
import com.rd.xpkuisdk.util.DialogUtils;
import com.rd.xpkuisdk.util.ProgressDialog2;
import com.rd.xpkuisdk.util.StorageUtils;
import com.rd.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.util.ArrayList;

public class LocalMusicFragment extends BaseV4Fragment {
    View rootView;
    PinnedSectionListView listView;
    MusicListAdapter adapter;
    private DownloadCompleteReceiver downloadReceiver;
    /**
     * Rows in list order, built by startScan and rebuilt by removeEntry; message 2 hands this list
     * to the adapter through setData.
     */
    ArrayList<MusicListAdapter.TreeNode> entries = new ArrayList<MusicListAdapter.TreeNode>();
    /**
     * Loader whose load(parentIndex, paths) fills the file list that addScanResults reads; the
     * quick scan also cancels it and attaches its progress dialog.
     */
    LocalMusicList musicList;
    private LocalMusicList tempList;
    String selectedPath = "";
    /**
     * Rebuilds only when the broadcast carries siahtseeingUpdate set to true; other intent_update
     * broadcasts are ignored.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("siahtseeingUpdate", false)) {
                needsRefresh = true;
                refreshIfNeeded();
            }
        }
    };
    private ScanReceiver scanReceiver;
    private View scanButton;
    private boolean isLandscape;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.setupPlayingItem(view, position);
        }
    };
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // Only rows inside rangeStart..rangeEnd open the delete dialog, so the header at row 0
            // never does; returning true consumes the long press whether or not a dialog opens.
            if (rangeStart != -1 && rangeEnd != -1 && (position >= rangeStart && position <= rangeEnd))
                confirmDelete(position);
            return true;
        }
    };
    /**
     * Set by initView, the update and download receivers and scan completion; refreshIfNeeded
     * clears it before rebuilding, so each request causes one rebuild.
     */
    boolean needsRefresh = false;
    private final String tag = "mymusicfragment";
    /**
     * groupId is the section id given to the header and every scanned row, and nodeCounter is the
     * next listPosition to hand out; both are reset on the scan thread.
     */
    int groupId = 0;
    int nodeCounter = 0;
    /**
     * Both bounds start at -1. startScan resets them to -1 and sets them to the music rows once
     * they are collected. While either is -1, long press never offers deletion.
     */
    int rangeStart = -1;
    int rangeEnd = -1;
    private final int typeLocal = 1;
    private final int typeDownload = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is read once here and decides whether initView wires the scan button; in
        // landscape scanButton stays null.
        int or = getResources().getConfiguration().orientation;
        if (or == Configuration.ORIENTATION_LANDSCAPE)
            isLandscape = true;
        else isLandscape = false;
        AppEnvironment.getInstance().init(getActivity());
        this.title = getString(R.string.mymusic);
        tempList = new LocalMusicList();
        FragmentActivity fragmentActivity = getActivity();
        tempList.init(fragmentActivity);
        musicList = new LocalMusicList(fragmentActivity);
        scanReceiver = new ScanReceiver();

        registerLocal(getActivity(), scanReceiver, new IntentFilter("是否显示scansd"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused, but initView still runs on each call,
        // creating a fresh empty adapter and setting needsRefresh so the next onResume rebuilds
        // the rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.xpk_localmusic_layout, null);
        }
        initView(getActivity());
        return rootView;
    }

    private void initView(Context context) {
        if (!isLandscape) {
            scanButton = rootView.findViewById(R.id.scan_sd);
            scanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showScanOptions();
                }
            });
        }
        listView = (PinnedSectionListView) rootView.findViewById(R.id.expandable_mymusic);
        registerLocal(context, updateReceiver, new IntentFilter("intent_update"));
        listView.setOnItemLongClickListener(itemLongClickListener);
        listView.setOnItemClickListener(itemClickListener);
        adapter = new MusicListAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                int lastVisibleItemPosition = listView.getFirstVisiblePosition()
                        + listView.getChildCount();
                if (lastVisibleItemPosition - 1 == adapter.getPlayingPosition()) {
                } else if (lastVisibleItemPosition - 2 == adapter.getPlayingPosition()) {
                }
            }

            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        downloadReceiver = new DownloadCompleteReceiver();
        // Makes the first onResume after view creation run startScan.
        needsRefresh = true;
        registerLocal(context, downloadReceiver, new IntentFilter("下载音乐完成通知ui"));
    }

    public void showScanOptions() {
        // Without an SD card only a message is shown and no scan starts.
        if (!StorageUtils.hasSdCard()) {
            DialogUtils.showMessage(getActivity(), "", "存储卡已卸载！", 1);
        } else {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Option 0 loads under a progress dialog on a pool thread: cancelling flags
                    // the loader, and completion sets needsRefresh and rebuilds the list. Any
                    // other option opens SightseeingFileActivity instead.
                    if (which == 0) {
                        ProgressDialog2 progressDialog = new ProgressDialog2(getActivity());
                        progressDialog.setListener(new ProgressDialog2.Listener() {
                            @Override
                            public void onCancel() {
                                LocalMusicFragment.this.musicList.setCancelled(true);
                            }

                            @Override
                            public void onComplete() {
                                needsRefresh = true;
                                refreshIfNeeded();
                            }
                        });
                        musicList.setProgressDialog(progressDialog);
                        progressDialog.show();
                        ThreadPoolUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Only the loader runs here; the rows themselves are rebuilt
                                // afterwards by startScan through onComplete.
                                LocalMusicFragment.this.musicList.load(2, null);
                            }
                        });
                    } else {
                        startActivity(new Intent(getActivity(),
                                SightseeingFileActivity.class));
                    }
                }
            };
            DialogUtils.showOptions(getActivity(), "", new String[]{"快速扫描", "自定义扫描"}, listener);
        }
    }

    /**
     * Rebuilds the list. The adapter is emptied here on the main thread before the nodes are
     * collected on a background thread. Message 2 then hands the collected entries to the
     * adapter.
     */
    private void startScan() {
        // Rows from the previous list are dropped before the thread starts, so nothing old is
        // carried into the new entries.
        adapter.clear();
        entries.clear();
        rangeStart = -1;
        rangeEnd = -1;
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                // After the two increments groupId is 2 and nodeCounter is 0; the header then
                // takes listPosition 0 and moves nodeCounter to 1.
                LocalMusicFragment.this.groupId = 0;
                LocalMusicFragment.this.nodeCounter = 0;
                ++LocalMusicFragment.this.groupId;
                ++LocalMusicFragment.this.groupId;
                MusicListAdapter.TreeNode header = new MusicListAdapter.TreeNode();
                header.audioInfo = null;
                header.type = 1;
                header.text = "本地音乐";
                header.state = 2;
                header.sectionPosition = LocalMusicFragment.this.groupId;
                header.listPosition = LocalMusicFragment.this.nodeCounter++;
                LocalMusicFragment.this.adapter.addNode(header, LocalMusicFragment.this.groupId);
                entries.add(header);
                // Appends one row per existing file, each with sectionPosition 2 and listPosition
                // counting up from 1.
                addScanResults(1, null);
                // Example: a header plus 3 files leaves nodeCounter at 4, so rows 1 to 3 are
                // deletable; with no files rangeEnd is 0, below rangeStart, so no row qualifies.
                rangeStart = 1;
                rangeEnd = LocalMusicFragment.this.nodeCounter - 1;
                // The handler processes message 2 on the thread that created the fragment, not on
                // this pool thread.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * Deletes one music file and rebuilds the rows without it, keeping their order and renumbering
     * positions. Playback is paused first, the file and its history entry are removed by path and
     * id, and a failed delete is only logged.
     */
    private void removeEntry(final DownloadItem item) {
        int parentId = 0;
        adapter.pausePlayback();
        String path = item.getPath();
        try {
            new File(path).delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        HistoryStore.getInstance().remove(item.getId());
        // The current rows are read before the adapter is cleared, because the loop below re-adds
        // them from this list.
        ArrayList<MusicListAdapter.TreeNode> nodes = adapter.getData();
        entries.clear();
        int size = nodes.size();
        adapter.clear();

        // Start after the first two rows when the third row is a section label
        int index = size > 2 && nodes.get(2).type == 1 ? 2 : 0;
        int mySize = 0;
        for (; index < size; index++) {
            MusicListAdapter.TreeNode node = nodes.get(index);
            // A row is dropped only when it is a music row (type 0) whose path equals the deleted
            // path, so every row for that path goes and header rows always stay.
            if (node.type != 0 || !node.audioInfo.getItem().getPath().equals(path)) {
                // Example: rows header, A, B, C with B deleted become header 0, A 1, C 2, giving
                // mySize 3 and rangeEnd 2.
                node.listPosition = mySize;
                adapter.addNode(node, parentId);
                entries.add(node);
                mySize++;
                // parentId starts at 0 and rises after each header, so a header is added under 0
                // and the rows after it under 1.
                if (node.type == 1) {
                    parentId++;
                }
            }
        }
        // rangeStart keeps the value the last scan gave it.
        rangeEnd = mySize - 1;
        handler.sendEmptyMessage(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The adapter's player is created here, paused in onPause, stopped in onStop and released
        // in onDestroy; only onPause checks adapter for null.
        adapter.createPlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
      refreshIfNeeded();
    }

    public void refreshIfNeeded() {
        if (needsRefresh) {
            needsRefresh = false;
            startScan();
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.pausePlayback();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        adapter.stopPlayback();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        adapter.releasePlayer();
        super.onDestroy();
        // The receivers are unregistered from the activity that the registerLocal calls used.
        getActivity().unregisterReceiver(downloadReceiver);
        getActivity().unregisterReceiver(updateReceiver);
        getActivity().unregisterReceiver(scanReceiver);
        scanReceiver = null;
    }

    /**
     * Runs on startScan's pool thread and depends on groupId and nodeCounter already being set
     * there. Each file that still exists becomes a MusicEntry wrapping a DownloadItem with the
     * same path, id, title and duration, and is added as a child row.
     */
    final void addScanResults(int parentIndex, final ArrayList<String> result) {
        musicList.load(parentIndex, result);
        int size = musicList.size();
        for (int i = 0; i < size; i++) {
            final MusicFileInfo itemInfo = musicList.get(i);
            File file = new File(itemInfo.getPath());
            // A listed file that no longer exists is discarded from musicList and gets no row, so
            // nodeCounter does not advance for it.
            if (!file.exists()) {
                file.delete();
                musicList.discard(i);
            } else {
                MusicEntry entry = new MusicEntry();
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.setPath(itemInfo.getPath());
                downloadItem.setId(itemInfo.getId());
                downloadItem.setTitle(itemInfo.getTitle());
                downloadItem.setDuration(itemInfo.getDuration());
                entry.setItem(downloadItem);
                MusicListAdapter.TreeNode child = new MusicListAdapter.TreeNode();
                child.audioInfo = entry;
                child.state = 2;
                // type 0 marks a music row, which removeEntry relies on; the header uses type 1.
                child.type = 0;
                child.sectionPosition = groupId;
                child.listPosition = nodeCounter++;
                adapter.addNode(child, groupId);
                entries.add(child);
            }
        }
    }

    /**
     * 删除前的弹出框
     */
    private void confirmDelete(final int id) {
        // id is a list row inside the deletable range; a missing node, or one without a
        // DownloadItem, opens no dialog.
        MusicListAdapter.TreeNode node = adapter.getNode(id);
        if (node != null) {
            final DownloadItem item = node.audioInfo.getItem();
            if (item == null) {
                return;
            }
            DialogUtils.createConfirm(getActivity(), null, "确认删除吗?",
                    "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    }, "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                            // Removal starts only from the confirm button; cancel just closes the
                            // dialog.
                            LocalMusicFragment.this.removeEntry(item);
                        }
                    }, false, null).show();
        }
    }

    private class ScanReceiver extends BroadcastReceiver {
        @Override

        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals("是否显示scansd", intent.getAction())) {
                if (intent.getBooleanExtra("是否显示scansd的value", true)) {
                    // The flag is read but currently triggers nothing
                }
            }
        }
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only marks the list as stale; the rebuild waits for the next refreshIfNeeded, as run
            // from onResume.
            needsRefresh = true;
        }
    }


    // 1: scan started, 2: list ready to show
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.clear();
                    break;
                case 2:
                    // Playback is reset, and a selected path whose file is gone is cleared before
                    // binding, so setData is never given a missing file.
                    adapter.setPlaying(false);
                    if (!TextUtils.isEmpty(selectedPath) && !new File(selectedPath).exists()) {
                        selectedPath = "";
                    }
                    adapter.setData(entries, selectedPath);
                    adapter.setListView(listView);
                    break;
                default:
                    break;
            }

        }
    };

    /** Registers an in-app receiver (not exported from Android 13 on, as API 34 requires). */
    static void registerLocal(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
